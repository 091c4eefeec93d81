/*
 * Exercises GoalDetailActivity, reached from the detail screen's button, across its tabs. It
 * covers the progress tab's level bars, the history tab's newest-first rows, multi-select with
 * delete guarded by an extra checkbox, and the manual insert dialog. Counters are written directly
 * through CounterRepository and CounterController, and the tests then wait for the lists and the
 * goal's counterMillis to reflect them. `history` switches the pager to the history page and
 * returns its fragment. `rows` waits for the header plus counters and lays the list out, so that
 * findViewHolderForAdapterPosition can find holders.
 */
package tech.torbevik.tth

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.goal.progress.CurrentProgressFragment
import app.goal.ui.CounterViewHolder
import app.goaldetail.history.TabPagingHistoryFragment
import app.pro.ProStatus
import app.scheduler.CounterController
import app.scheduler.CounterRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tech.torbevik.tth.app.architecture.model.room.app
import tech.torbevik.tth.app.architecture.model.room.backgroundIdle
import tech.torbevik.tth.app.architecture.model.room.detailScreen
import tech.torbevik.tth.app.architecture.model.room.idle
import tech.torbevik.tth.app.architecture.model.room.latestDialog
import tech.torbevik.tth.app.architecture.model.room.layOut
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.resetApp
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.goaldetail.GoalDetailActivity
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity
import java.util.Calendar
import java.util.Date

/** GoalDetailActivity: the progress tab, the history tab with select-and-delete, and the manual insert. */
@RunWith(RobolectricTestRunner::class)
class GoalDetailScreenTest {
    /**
     * One hour in milliseconds, the unit that counters and counterMillis are compared in.
     */
    private val hour = 3_600_000L

    @After
    fun tearDown() = resetApp()

    private fun history(activity: GoalDetailActivity): TabPagingHistoryFragment {
        // Page 1 of the pager is the history tab; idle lets its fragment be created before the
        // lookup.
        activity.binding.viewPager.currentItem = 1
        idle()
        // single() fails if no history fragment is attached, or if more than one is.
        return activity.supportFragmentManager.fragments.filterIsInstance<TabPagingHistoryFragment>().single()
    }

    /** Waits until the history lists [count] counters (after its header) and lays them out. */
    private fun rows(fragment: TabPagingHistoryFragment, count: Int): RecyclerView {
        val list = fragment.binding.rvHistory
        // The +1 counts the header at position 0, so the counters sit at positions 1 to count.
        waitFor { list.adapter?.itemCount == count + 1 }
        // Lays out and binds the rows so their view holders can be fetched by position.
        list.layOut(4000)
        idle()
        return list
    }

    /**
     * Reads the hours label of the counter row at that adapter position; it throws if that row has
     * no bound holder.
     */
    private fun hours(list: RecyclerView, position: Int) = (list.findViewHolderForAdapterPosition(position) as CounterViewHolder).hoursValue!!.text.toString()

    @Test
    fun detailButtonShowsProgressAndHistoryAndDeletesTheSelectedCounters() {
        val db = seededDatabase()
        // 10 initial hours and counters of 2, 3 and 20 h, the newest last
        val id = newGoal(db)
        // The counters start 100 h ago and begin 30 h apart, so the newest, 20 h long, ends 80 h
        // after the first start and still lies in the past.
        val start = System.currentTimeMillis() - 100 * hour
        listOf(2L, 3L, 20L).forEachIndexed { i, h ->
            CounterRepository(app).insertCounter(id, Date(start + i * 30 * hour), Date(start + i * 30 * hour + h * hour), null)
        }
        val detail = detailScreen(id).get()
        detail.binding.content.btnDetail.performClick()
        val intent = shadowOf(detail).nextStartedActivity
        // The counters' 2 + 3 + 20 = 25 h plus the 10 initial hours are passed on as 35 h.
        assertEquals(35 * hour, intent.getLongExtra("HoursInProgress", 0))
        val activity = Robolectric.buildActivity(GoalDetailActivity::class.java, intent).setup().get()

        // progress tab: header and the 11 levels; 35 h of 168 for the third level
        val levels = activity.supportFragmentManager.fragments.filterIsInstance<CurrentProgressFragment>().single().binding.rvResult
        // 12 items: a header plus 11 levels.
        waitFor { levels.adapter?.itemCount == 12 }
        levels.layOut(8000)
        idle()
        val bars = (1..3).map { levels.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<ProgressBar>(R.id.pbProgress).progress }
        // 35 of 168 h is 20.8 %, which the third bar shows as 20, and the two lower levels are
        // full.
        assertEquals(listOf(100, 100, 20), bars)

        // history tab: newest first
        val fragment = history(activity)
        var list = rows(fragment, 3)
        // Position 1 holds the newest counter (20 h) and position 3 the oldest (2 h).
        assertEquals(listOf("20", "3", "2"), (1..3).map { hours(list, it) })

        // long press the newest, tap the oldest, delete; with the extra check set, confirm needs the checkbox
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(activity.getString(R.string.pref_delete_confirmation_id), true).commit()
        (list.findViewHolderForAdapterPosition(1) as CounterViewHolder).container!!.performLongClick()
        (list.findViewHolderForAdapterPosition(3) as CounterViewHolder).container!!.performClick()
        // The long press starts selection with the 20 h row and the tap adds the 2 h row, so the
        // subtitle reads 2 selected.
        idle()
        val mode = fragment.actionMode!!
        assertEquals("2 " + activity.getString(R.string.lbl_selected_plural), mode.subtitle)
        mode.menu.performIdentifierAction(R.id.action_delete, 0)
        idle()
        val confirm = latestDialog()
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // With the confirmation preference on, a positive click without the checkbox only shows a
        // toast and leaves the dialog open.
        assertEquals(activity.getString(R.string.DELETE_EXTRA_CHECK_REQUIRED), ShadowToast.getTextOfLatestToast())
        confirm.findViewById<CheckBox>(R.id.ckConfirmation).isChecked = true
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Deleting the 20 h and 2 h counters leaves 3 h in counterMillis; the 10 initial hours are
        // not counted in it.
        waitFor { db.goalDao.getGoal(id)!!.counterMillis == 3 * hour }
        list = rows(fragment, 1)
        assertEquals("3", hours(list, 1))
        // The action mode is gone once the delete has gone through.
        assertNull(fragment.actionMode)
    }

    @Test
    fun addAsksAFreeUserForProAndInsertsAnHourUnlessTheIntervalIsBackwardOrTheGoalRuns() {
        val db = seededDatabase()
        val id = newGoal(db)
        // Opened directly with the three extras the detail button passes, here with 10 h in
        // progress.
        val intent = Intent(app, GoalDetailActivity::class.java).putExtra("GoalId", id).putExtra("GoalTitle", "Piano").putExtra("HoursInProgress", 10 * hour)
        val activity = Robolectric.buildActivity(GoalDetailActivity::class.java, intent).setup().get()
        val fragment = history(activity)
        // Waits for an empty history, which is only the header.
        rows(fragment, 0)

        // free user: the pro dialog
        shadowOf(activity).clickMenuItem(R.id.action_add)
        // Without pro, add shows the locked message, and its positive button leads to
        // PurchaseActivity.
        assertEquals(activity.getString(R.string.pro_feature_locked), shadowOf(latestDialog()).message)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        ProStatus.isPro = true
        // The insert dialog appears after asynchronous work, so this waits until the latest dialog
        // holds the hours label.
        fun openInsert(): AlertDialog {
            shadowOf(activity).clickMenuItem(R.id.action_add)
            waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.lblCounterHours) != null }
            return latestDialog()
        }
        val add = openInsert()
        // The default interval is one hour, shown as 01.
        assertEquals("01", add.findViewById<TextView>(R.id.lblCounterHours).text.toString())
        add.findViewById<TextView>(R.id.txtManualInsertComment).text = "scales"
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // With the default dates, the insert adds exactly one hour to counterMillis.
        waitFor { db.goalDao.getGoal(id)!!.counterMillis == hour }
        val row = rows(fragment, 1).findViewHolderForAdapterPosition(1) as CounterViewHolder
        // A counter with a comment shows the comment icon, and tapping the icon shows the comment
        // text.
        assertEquals(View.VISIBLE, row.commentIcon!!.visibility)
        row.commentIcon!!.performClick()
        assertEquals("scales", shadowOf(latestDialog()).message)

        // a start moved to the next day lies after the end: the interval error, no insert
        val insert = openInsert()
        // Opens the start date picker, which is moved to tomorrow.
        insert.findViewById<View>(R.id.btnEditStartDatetime).performClick()
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
            getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // The date pick opens a time picker; it is accepted unchanged, so the start stays a day
        // ahead.
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        insert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(activity.getString(R.string.app_name), shadowOf(latestDialog()).title.toString().trim())
        // Only the text before the first % is compared, since the message is a format string
        // filled with values.
        assertTrue(shadowOf(latestDialog()).message.startsWith(activity.getString(R.string.MANUAL_INSERT_INTERVAL_ERROR).substringBefore("%")))
        // Waits for background work so that any queued insert has finished before the table is
        // counted.
        waitFor(::backgroundIdle)
        // Still only the counter from before, and the goal total is unchanged.
        assertEquals(1, db.query("SELECT Id FROM Counter", null).use { it.count })
        assertEquals(hour, db.goalDao.getGoal(id)!!.counterMillis)

        // a running goal: the toast, no dialog
        CounterController(activity).resumeCounter(id)
        val before = ShadowDialog.getLatestDialog()
        shadowOf(activity).clickMenuItem(R.id.action_add)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.lbl_goal_is_running) }
        assertEquals(before, ShadowDialog.getLatestDialog())

        // the history read again lists the running counter first; a finished row's holder bound to it takes no long press
        fragment.reloadHistory()
        val list = rows(fragment, 2)
        val recycled = list.findViewHolderForAdapterPosition(2) as CounterViewHolder
        // Binds the running counter at position 1 into the holder of a finished row, as a recycled
        // holder would be bound.
        list.adapter!!.bindViewHolder(recycled, 1)
        // A running counter has no end, so its end date shows as "...".
        assertEquals("...", recycled.endDate!!.text.toString())
        recycled.container!!.performLongClick()
        idle()
        // A long press on the running row starts no action mode.
        assertNull(fragment.actionMode)
    }
}
