/*
 * Drives MainActivity against a freshly seeded database, with goals added through the shared
 * helpers before the screen opens. Rows are read back as "title hours" strings, so one list
 * comparison checks both order and hours. Swipes and pull-to-refresh are triggered by fetching
 * private listener and callback fields by reflection and calling them directly, with no touch
 * events. Dialogs, toasts and started intents are read from Robolectric shadows once the looper is
 * idled, and resetApp runs after every test.
 */
package tech.torbevik.tth

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tech.torbevik.tth.app.architecture.model.room.app
import tech.torbevik.tth.app.architecture.model.room.backgroundIdle
import tech.torbevik.tth.app.architecture.model.room.goalRows
import tech.torbevik.tth.app.architecture.model.room.idle
import tech.torbevik.tth.app.architecture.model.room.latestDialog
import tech.torbevik.tth.app.architecture.model.room.mainScreen
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.resetApp
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.architecture.ui.StartActivity
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity

/** MainActivity: goal list, add (free limit 3), delete, menu and prompts. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @After
    fun tearDown() = resetApp()

    /** The shown goal rows as "title hours". */
    private fun rows(main: MainActivity) = goalRows(main).map { "${it.titleView!!.text} ${it.hoursValueView!!.text}" }

    /**
     * Acts as if the row at an adapter position were swiped left. The ItemTouchHelper is found
     * among the RecyclerView's item decorations, and single() fails the test unless there is
     * exactly one. Its private callback is then invoked directly. The row's view holder must
     * already be laid out, or the !! throws.
     */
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
        val empty = mainScreen()
        // The first screen is opened while the database has no goals, so the empty view must show
        // before any row exists.
        waitFor { empty.binding.llEmptyList.visibility == View.VISIBLE }

        // Without an hours argument the goal is listed as 10 hours, as the assertion below
        // expects.
        newGoal(db, "Piano")
        newGoal(db, "Chess", 250)
        // A second MainActivity is opened, so the goals added after the first screen are read when
        // this one starts.
        val main = mainScreen()
        waitFor { rows(main).size == 2 }
        assertEquals(listOf("Piano 10", "Chess 250"), rows(main))
        assertEquals(View.GONE, main.binding.llEmptyList.visibility)

        // pull-to-refresh reads the goals again and binds them anew
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(main.binding.srlMain) as SwipeRefreshLayout.OnRefreshListener
        // The current goals object is kept so assertNotSame can show that the refresh replaced it
        // by identity, not just by content.
        val shown = main.mainViewModel.goals
        // Refreshing is switched on by hand because onRefresh is called directly. The assertFalse
        // below checks that the screen clears it itself.
        main.binding.srlMain.isRefreshing = true
        listener.onRefresh()
        assertNotSame(shown, main.mainViewModel.goals)
        waitFor { rows(main).size == 2 }
        assertFalse(main.binding.srlMain.isRefreshing)
    }

    @Test
    fun addButtonHidesOnAScrollDownAndStaysAfterAFlingUpEnds() {
        seededDatabase()
        val main = mainScreen()
        val fab = main.binding.fabAdd
        val root = fab.parent as CoordinatorLayout
        val list = main.binding.rvMain
        // Plays one whole nested-scroll sequence on the CoordinatorLayout (start, scroll by dy,
        // stop), so the button's behaviour sees the same events a real scroll sends. TYPE_TOUCH
        // stands for a finger drag and TYPE_NON_TOUCH for a fling.
        fun scroll(dy: Int, type: Int) {
            root.onStartNestedScroll(main.binding.srlMain.parent as View, list, ViewCompat.SCROLL_AXIS_VERTICAL, type)
            root.onNestedScroll(list, 0, dy, 0, 0, type, IntArray(2))
            root.onStopNestedScroll(list, type)
            idle()
        }
        scroll(40, ViewCompat.TYPE_TOUCH)
        // After a downward scroll of 40 the button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, fab.visibility)
        // A negative dy from a fling scrolls back up, and the button must still be visible after
        // onStopNestedScroll.
        scroll(-40, ViewCompat.TYPE_NON_TOUCH)
        assertEquals(View.VISIBLE, fab.visibility)
    }

    @Test
    fun addGoalCountsTheGoalsOfAFreeUser() {
        val db = seededDatabase()
        // With two goals the free user is still under the limit, so the add button starts
        // StartActivity.
        newGoal(db)
        newGoal(db)
        val main = mainScreen()
        main.binding.fabAdd.performClick()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(StartActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // A third goal reaches the limit of 3, so the next tap shows the locked dialog instead of
        // starting an activity.
        newGoal(db)
        main.binding.fabAdd.performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals(String.format(main.getString(R.string.pro_feature_locked_max_goals), 3), shadowOf(latestDialog()).message)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val purchase = shadowOf(main).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, purchase.component!!.className)
        // The purchase screen is told it was opened from the main screen's limit dialog.
        assertEquals("Main", purchase.getStringExtra("Origin"))
    }

    @Test
    fun swipeAndYesDeletesTheGoalAndWithTheConfirmationPreferenceOnlyWithTheBoxTicked() {
        val db = seededDatabase()
        val piano = newGoal(db, "Piano")
        val chess = newGoal(db, "Chess")
        val main = mainScreen()
        waitFor { rows(main).size == 2 }
        // A swipe at adapter position 1 removes Piano here, as both the remaining row and the dao
        // lookup confirm.
        swipeRow(main, 1)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { rows(main) == listOf("Chess 10") }
        assertNull(db.goalDao.getGoal(piano))
        assertFalse(latestDialog().isShowing)

        // commit() writes synchronously, so the confirmation preference is already on when the
        // next swipe opens its dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_delete_confirmation_id), true).commit()
        swipeRow(main, 1)
        val dialog = latestDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // With the preference on, Yes without the ticked box only shows this toast.
        assertEquals(main.getString(R.string.DELETE_EXTRA_CHECK_REQUIRED), ShadowToast.getTextOfLatestToast())
        // Waiting for background work to settle means the assertNotNull cannot pass just because a
        // delete is still in flight.
        waitFor(::backgroundIdle)
        assertNotNull(db.goalDao.getGoal(chess))
        // The same dialog stays open after the refused Yes, so ticking its box and pressing Yes
        // again deletes Chess.
        dialog.findViewById<CheckBox>(R.id.ckConfirmation).isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { db.goalDao.getGoal(chess) == null }
    }

    @Test
    fun shareOpensAChooser() {
        val main = mainScreen()
        shadowOf(main).clickMenuItem(R.id.action_share)
        // The share menu item first shows a dialog, and only its positive button starts the
        // chooser.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun notificationsPromptOkOpensNotificationSettings() {
        // Notifications are disabled before the screen opens, so the prompt shows when the screen
        // starts. The asserted title carries a leading space.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val main = mainScreen()
        assertEquals(" " + main.getString(R.string.turn_on_notifications_title), shadowOf(latestDialog()).title.toString())
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        // The settings intent names this app's package, so it opens this app's own notification
        // page.
        assertEquals(app.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }
}
