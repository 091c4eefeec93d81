package tech.torbevik.tth

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.model.Task
import app.pro.ProStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tech.torbevik.tth.app.architecture.model.room.closeDatabase
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.architecture.ui.StartActivity
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity
import java.util.Date

/** MainActivity: goal list, add (free limit 3), delete, menu and prompts. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @After
    fun tearDown() {
        ProStatus.isPro = false
        closeDatabase()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The shown goal rows (after the header), as "title hours". */
    private fun rows(main: MainActivity): List<String> {
        idle()
        val rv = main.binding.rvMain
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (1 until rv.childCount).map { i ->
            val row = rv.getChildAt(i)
            row.findViewById<TextView>(R.id.lblTitle).text.toString() + " " + row.findViewById<TextView>(R.id.lblHoursValue).text
        }
    }

    private fun swipeRow(main: MainActivity, position: Int) {
        val rv = main.binding.rvMain
        val helper = rv.javaClass.getDeclaredField("mItemDecorations").apply { isAccessible = true }
            .get(rv).let { (it as List<*>).filterIsInstance<ItemTouchHelper>().single() }
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(rv.findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.LEFT)
        idle()
    }

    @Test
    fun listShowsEmptyViewThenGoalsWithTheirHours() {
        val db = seededDatabase()
        val empty = launch()
        waitFor { idle(); empty.binding.llEmptyList.visibility == View.VISIBLE }

        newGoal(db, "Piano")
        db.settingsDao.insertGoal(Task(1, null, 250L, "Chess", null, Date(), 1))
        val main = launch()
        waitFor { rows(main).size == 2 }
        assertEquals(listOf("Piano 10", "Chess 250"), rows(main))
        assertEquals(View.GONE, main.binding.llEmptyList.visibility)

        // pull-to-refresh reads the goals again and binds them anew
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(main.binding.srlMain) as SwipeRefreshLayout.OnRefreshListener
        val shown = main.mainViewModel.goals
        main.binding.srlMain.isRefreshing = true
        listener.onRefresh()
        assertNotSame(shown, main.mainViewModel.goals)
        waitFor { rows(main).size == 2 }
        assertFalse(main.binding.srlMain.isRefreshing)
    }

    @Test
    fun addGoalCountsTheGoalsOfAFreeUser() {
        val db = seededDatabase()
        newGoal(db)
        newGoal(db)
        val main = launch()
        main.binding.fabAdd.performClick()
        waitFor { idle(); shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(StartActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        newGoal(db)
        main.binding.fabAdd.performClick()
        waitFor { idle(); ShadowDialog.getLatestDialog() != null }
        assertEquals(String.format(main.getString(R.string.pro_feature_locked_max_goals), 3), shadowOf(latestDialog()).message)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun proUserAddsWithoutCountingAndSeesNoProMenuItem() {
        ProStatus.isPro = true
        val db = seededDatabase()
        repeat(3) { newGoal(db) }
        val main = launch()
        idle()
        assertFalse(main.binding.toolbar.menu.findItem(R.id.action_pro).isVisible)
        main.binding.fabAdd.performClick()
        assertEquals(StartActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun swipeAndYesDeletesTheGoal() {
        val db = seededDatabase()
        val piano = newGoal(db, "Piano")
        newGoal(db, "Chess")
        val main = launch()
        waitFor { rows(main).size == 2 }
        swipeRow(main, 1)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        waitFor { rows(main) == listOf("Chess 10") }
        assertEquals(null, db.settingsDao.getItemAt(piano))
        assertFalse(latestDialog().isShowing)
    }

    @Test
    fun confirmationPreferenceNeedsTheBoxTicked() {
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_delete_confirmation_id), true).commit()
        val db = seededDatabase()
        val piano = newGoal(db, "Piano")
        val main = launch()
        waitFor { rows(main).size == 1 }
        swipeRow(main, 1)
        val dialog = latestDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(main.getString(R.string.DELETE_EXTRA_CHECK_REQUIRED), ShadowToast.getTextOfLatestToast())
        Thread.sleep(200)
        assertNotNull(db.settingsDao.getItemAt(piano))
        dialog.findViewById<CheckBox>(R.id.ckConfirmation).isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        waitFor { idle(); db.settingsDao.getItemAt(piano) == null }
    }

    @Test
    fun shareOpensAChooser() {
        seededDatabase()
        val main = launch()
        shadowOf(main).clickMenuItem(R.id.action_share)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun notificationsPromptOkOpensNotificationSettings() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        seededDatabase()
        val main = launch()
        assertEquals(" " + main.getString(R.string.turn_on_notifications_title), shadowOf(latestDialog()).title.toString())
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(app.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }
}
