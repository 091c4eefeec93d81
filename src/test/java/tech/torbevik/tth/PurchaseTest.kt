package tech.torbevik.tth

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.pro.ProStatus
import app.ui.callbacks.ProPackCallbacks
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.InstallStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import tech.torbevik.tth.app.architecture.model.room.closeDatabase
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.DetailActivity
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.architecture.ui.StartActivity
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity
import java.lang.reflect.Proxy
import java.time.Duration

/** The pro pack: where PurchaseActivity opens, buying with no store, the pro gates, the detail screen's check, in-app update. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        ProStatus.isPro = false
        // Let the goal list's hint snackbar finish, or its posted animation runs in the next test's set-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        closeDatabase()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message).text.toString()

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** Taps the play button of the goal row at list position [row] (row 0 is the header). */
    private fun tapPlay(main: MainActivity, row: Int) {
        waitFor { idle(); (main.binding.rvMain.adapter?.itemCount ?: 0) > row }
        val list: RecyclerView = main.binding.rvMain
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.btnPlayPause).performClick()
    }

    @Test
    fun purchaseOpensFromMenuAndProDialogAndBuyingAnswersUnpaid() {
        val db = seededDatabase()
        repeat(3) { newGoal(db, "Goal $it") }
        val main = main()
        shadowOf(main).clickMenuItem(R.id.action_pro)
        val fromMenu = shadowOf(main).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, fromMenu.component!!.className)
        assertEquals("Main_PRO_Button", fromMenu.getStringExtra("Origin"))

        main.binding.fabAdd.performClick()
        waitFor { idle(); ShadowDialog.getLatestDialog() != null }
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val fromDialog = shadowOf(main).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, fromDialog.component!!.className)
        assertEquals("Main", fromDialog.getStringExtra("Origin"))

        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java, fromDialog).setup().get()
        assertEquals(View.VISIBLE, purchase.binding.btnBuy.visibility)
        // No store: the connection answers BILLING_UNAVAILABLE (3) and no details arrive; buy launches nothing.
        assertTrue(ShadowLog.getLogsForTag("PurchaseActivity").any { it.msg == "BILLING | startConnection | RESULT: 3" })
        assertEquals(null, purchase.skuDetailsList)
        purchase.binding.btnBuy.performClick()
        // The store's details of the pack, then buy: launchBillingFlow answers through onPurchasesUpdated, unpaid.
        purchase.skuDetailsList = listOf(SkuDetails("""{"productId":"get_pro_pack","type":"inapp","price":"1","title":"Pro","description":"Pro"}"""))
        purchase.binding.btnBuy.performClick()
        idle()
        // SERVICE_DISCONNECTED (-1): the client never connected; onPurchasesUpdated takes its failure branch.
        assertEquals(listOf("onPurchasesUpdated: -1"), ShadowLog.getLogsForTag("PurchaseActivity").map { it.msg }.filter { it.startsWith("onPurchasesUpdated") })
        assertFalse(ProStatus.isPro)
        assertFalse(app.getSharedPreferences("TTH_PREFS", 0).getBoolean("PRO_PACK_BOUGHT", false))
    }

    @Test
    fun detailPurchaseCheckFindsNoProPackAndShowsTheProButton() {
        val intent = Intent(app, DetailActivity::class.java).putExtra("GoalId", newGoal(seededDatabase()))
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        // No store: startConnection answers BILLING_UNAVAILABLE (3), the check never runs, the button stays hidden.
        assertTrue(ShadowLog.getLogsForTag("DetailActivity").any { it.msg == "BILLING | startConnection | RESULT: 3" })
        assertEquals(View.INVISIBLE, detail.binding.content.btnGetPRO.visibility)
        // The store's answer to the details query (querySkuDetailsAsync's callback): no pro pack among the purchases.
        ProPackCallbacks(detail, 9).onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(0).build(), emptyList())
        idle()
        assertEquals(View.VISIBLE, detail.binding.content.btnGetPRO.visibility)
        assertFalse(ProStatus.isPro)
        // First install long ago and no pro dialog yet: the weekly pro dialog leads to the purchase screen too.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Detail_Reset", shadowOf(detail).nextStartedActivity.getStringExtra("Origin"))
        detail.binding.content.btnGetPRO.performClick()
        assertEquals("Detail_Ad_button", shadowOf(detail).nextStartedActivity.getStringExtra("Origin"))
    }

    @Test
    fun freeGatesHoldAndProLiftsThem() {
        val db = seededDatabase()
        repeat(3) { newGoal(db, "Goal $it") }
        var main = main()
        tapPlay(main, 1)
        waitFor { idle(); db.settingsDao.size == 1 }
        tapPlay(main, 2)
        waitFor { idle(); ShadowDialog.getLatestDialog() != null }
        assertEquals(main.getString(R.string.pro_feature_locked_max_goals_running_in_parallel_one), message(latestDialog()))
        assertEquals(1, db.settingsDao.size)

        ProStatus.isPro = true
        main = main()
        assertFalse(main.binding.toolbar.menu.findItem(R.id.action_pro).isVisible)
        main.binding.fabAdd.performClick()
        waitFor { idle(); shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(StartActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tapPlay(main, 2)
        waitFor { idle(); db.settingsDao.size == 2 }
    }

    /** Puts a recording AppUpdateManager behind the activity's lazy appUpdateManager; returns the calls it gets. */
    private fun recordUpdateManager(activity: Any): MutableList<String> {
        val calls = mutableListOf<String>()
        val manager = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppUpdateManager::class.java)) { _, m, _ -> calls += m.name; null }
        activity.javaClass.getDeclaredField("appUpdateManager\$delegate").apply { isAccessible = true }.set(activity, lazyOf(manager))
        return calls
    }

    private fun state(status: Int) = object : InstallState() {
        override fun installErrorCode() = 0
        override fun installStatus() = status
        override fun bytesDownloaded() = 0L
        override fun totalBytesToDownload() = 0L
        override fun packageName() = app.packageName
    }

    @Test
    fun downloadedUpdateSnackbarCompletesTheUpdate() {
        val main = main()
        val intent = Intent(app, DetailActivity::class.java).putExtra("GoalId", newGoal(seededDatabase()))
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        for ((activity, listener) in listOf(main to main::onStateUpdate, detail to detail::onStateUpdate)) {
            val calls = recordUpdateManager(activity)
            listener(state(InstallStatus.DOWNLOADED))
            idle()
            val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            assertEquals(app.getString(R.string.app_update_msg_almost_finished), text.text.toString())
            activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
            listener(state(InstallStatus.INSTALLED))
            assertEquals(listOf("completeUpdate", "unregisterListener"), calls)
        }
    }
}
