/*
 * Tests the pro pack where no billing store is present. Results are read from the activities' logs
 * and view visibility, and store answers are injected directly by setting skuDetailsList or
 * calling ProPackCallbacks.onSkuDetailsResponse. ProStatus.isPro is a shared flag a test sets to
 * lift the free gates. For in-app updates, the lazy appUpdateManager delegate of each activity is
 * swapped by reflection for a proxy that records method names. Install states are then fed to each
 * screen's onStateUpdate.
 */
package tech.torbevik.tth

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tech.torbevik.tth.app.architecture.model.room.app
import tech.torbevik.tth.app.architecture.model.room.detailScreen
import tech.torbevik.tth.app.architecture.model.room.goalRow
import tech.torbevik.tth.app.architecture.model.room.idle
import tech.torbevik.tth.app.architecture.model.room.latestDialog
import tech.torbevik.tth.app.architecture.model.room.mainScreen
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.resetApp
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.StartActivity
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity
import java.lang.reflect.Proxy

/** The pro pack: PurchaseActivity and buying with no store, the detail screen's purchase check, pro lifting the gates, in-app update. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @After
    fun tearDown() = resetApp()

    @Test
    fun purchaseOpensFromTheMenuAndBuyingAnswersUnpaid() {
        val main = mainScreen()
        shadowOf(main).clickMenuItem(R.id.action_pro)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, intent.component!!.className)
        // The Origin extra tells the purchase screen it was opened from the main menu's pro item.
        assertEquals("Main_PRO_Button", intent.getStringExtra("Origin"))

        // The purchase activity is built from the very intent the menu started.
        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, purchase.binding.btnBuy.visibility)
        // no store: the connection answers BILLING_UNAVAILABLE (3), no details arrive and buy launches nothing
        assertTrue(ShadowLog.getLogsForTag("PurchaseActivity").any { it.msg == "BILLING | startConnection | RESULT: 3" })
        assertNull(purchase.skuDetailsList)
        purchase.binding.btnBuy.performClick()
        // with the pack's details, buy runs launchBillingFlow, which answers SERVICE_DISCONNECTED (-1): still unpaid
        purchase.skuDetailsList = listOf(SkuDetails("""{"productId":"get_pro_pack","type":"inapp","price":"1","title":"Pro","description":"Pro"}"""))
        purchase.binding.btnBuy.performClick()
        idle()
        // Exactly one onPurchasesUpdated line must be logged, and it must carry the -1 code.
        assertEquals(listOf("onPurchasesUpdated: -1"), ShadowLog.getLogsForTag("PurchaseActivity").map { it.msg }.filter { it.startsWith("onPurchasesUpdated") })
        assertFalse(ProStatus.isPro)
        // Neither the in-memory flag nor the stored PRO_PACK_BOUGHT preference may turn to paid.
        assertFalse(app.getSharedPreferences("TTH_PREFS", 0).getBoolean("PRO_PACK_BOUGHT", false))
    }

    @Test
    fun detailPurchaseCheckFindsNoProPackAndShowsTheProButton() {
        val detail = detailScreen(newGoal(seededDatabase())).get()
        // no store: startConnection answers BILLING_UNAVAILABLE (3), the check never runs, the button stays hidden
        assertTrue(ShadowLog.getLogsForTag("DetailActivity").any { it.msg == "BILLING | startConnection | RESULT: 3" })
        assertEquals(View.INVISIBLE, detail.binding.content.btnGetPRO.visibility)
        // the store's answer to the details query: no pro pack among the purchases
        ProPackCallbacks(detail, 9).onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(0).build(), emptyList())
        idle()
        assertEquals(View.VISIBLE, detail.binding.content.btnGetPRO.visibility)
        assertFalse(ProStatus.isPro)
        // first install long ago and no pro dialog yet: the weekly pro dialog leads to the purchase screen too
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Each path into the purchase screen tags its own Origin: the dialog sends Detail_Reset
        // and the button Detail_Ad_button.
        assertEquals("Detail_Reset", shadowOf(detail).nextStartedActivity.getStringExtra("Origin"))
        detail.binding.content.btnGetPRO.performClick()
        assertEquals("Detail_Ad_button", shadowOf(detail).nextStartedActivity.getStringExtra("Origin"))
    }

    @Test
    fun proHidesTheProMenuItemAndLiftsTheFreeLimits() {
        // Set before seeding and opening the screen, so the menu and the add button see pro from
        // the start.
        ProStatus.isPro = true
        val db = seededDatabase()
        // Three goals would hit the free limit, yet with pro the add button still starts
        // StartActivity.
        repeat(3) { newGoal(db, "Goal $it") }
        val main = mainScreen()
        assertFalse(main.binding.toolbar.menu.findItem(R.id.action_pro).isVisible)
        main.binding.fabAdd.performClick()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(StartActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Two goals started one after the other must both be running, which runningGoalCount
        // confirms.
        goalRow(main, "Goal 0").playPauseButton!!.performClick()
        waitFor { db.goalDao.runningGoalCount == 1 }
        goalRow(main, "Goal 1").playPauseButton!!.performClick()
        waitFor { db.goalDao.runningGoalCount == 2 }
    }

    /** Puts a recording AppUpdateManager behind the activity's lazy appUpdateManager; returns the calls it gets. */
    private fun recordUpdateManager(activity: Any): MutableList<String> {
        val calls = mutableListOf<String>()
        val manager = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppUpdateManager::class.java)) { _, m, _ -> calls += m.name; null }
        activity.javaClass.getDeclaredField("appUpdateManager\$delegate").apply { isAccessible = true }.set(activity, lazyOf(manager))
        return calls
    }

    /**
     * An InstallState stub in which only the status varies. Sizes and the error code are zero.
     */
    private fun state(status: Int) = object : InstallState() {
        override fun installErrorCode() = 0
        override fun installStatus() = status
        override fun bytesDownloaded() = 0L
        override fun totalBytesToDownload() = 0L
        override fun packageName() = app.packageName
    }

    @Test
    fun downloadedUpdateSnackbarCompletesTheUpdate() {
        val main = mainScreen()
        val detail = detailScreen(newGoal(seededDatabase())).get()
        // Runs the same steps on both screens, through bound references to each one's
        // onStateUpdate.
        for ((activity, listener) in listOf(main to main::onStateUpdate, detail to detail::onStateUpdate)) {
            val calls = recordUpdateManager(activity)
            listener(state(InstallStatus.DOWNLOADED))
            idle()
            val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            assertEquals(app.getString(R.string.app_update_msg_almost_finished), text.text.toString())
            activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
            listener(state(InstallStatus.INSTALLED))
            // The snackbar action must call completeUpdate, and INSTALLED must then unregister the
            // listener, exactly in this order and with no other calls.
            assertEquals(listOf("completeUpdate", "unregisterListener"), calls)
        }
    }
}
