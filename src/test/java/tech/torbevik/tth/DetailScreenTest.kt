package tech.torbevik.tth

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RatingBar
import app.model.Task
import app.pro.ProStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.app.architecture.model.room.closeDatabase
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.DetailActivity
import tech.torbevik.tth.app.architecture.ui.StartActivity
import java.time.Duration
import java.util.Date

/** The goal detail screen: what it shows, its menu and its refresh. */
@RunWith(RobolectricTestRunner::class)
class DetailScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        ProStatus.isPro = false
        closeDatabase()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun settle(cond: () -> Boolean) = waitFor { idle(); cond() }

    @Test
    fun showsGoalLevelAndMenuAndRefreshes() {
        val db = seededDatabase()
        val id = db.settingsDao.insertGoal(Task(1, null, 30L, "Piano", "Scales daily", Date(), 1)).toInt()
        val controller = Robolectric.buildActivity(DetailActivity::class.java,
            Intent(app, DetailActivity::class.java).putExtra("GoalId", id)).setup()
        val detail = controller.get()
        val c = detail.binding.content
        settle { c.txtTitle.text == "Piano" && c.lblCurrentProgress.visibility == View.VISIBLE }
        assertEquals("Scales daily", c.txtNote.text.toString())
        assertEquals("30 hours", c.lblHours.text.toString())
        assertEquals("Level 1: Apprentice", c.lblCurrentProgress.text.toString())
        assertEquals(R.drawable.ic_level_2, shadowOf(c.imgCurrentProgress.drawable).createdFromResId)
        // No store here: billing setup answers BILLING_UNAVAILABLE and the free user's pro ad stays hidden.
        assertEquals(View.INVISIBLE, c.btnGetPRO.visibility)

        shadowOf(detail).clickMenuItem(R.id.action_edit)
        val edit = shadowOf(detail).nextStartedActivity
        assertEquals(StartActivity::class.java.name, edit.component!!.className)
        assertEquals(id, edit.getIntExtra("GoalId", 0))
        shadowOf(detail).clickMenuItem(R.id.action_share)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).nextStartedActivity.action)

        val goal = db.settingsDao.getItemAt(id)!!
        goal.title = "Piano duets"
        goal.dueTime = 200L
        db.settingsDao.updateGoal(goal)
        controller.pause().resume()
        settle { c.txtTitle.text == "Piano duets" && c.lblCurrentProgress.text == "Level 2: Initiated" }
        assertEquals(2, detail.progressPercent) // 200 of 10000 hours
        settle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); c.progressBar.progress >= 2 } // the bar fills after 750 ms
        goal.note = "Four hands"
        db.settingsDao.updateGoal(goal)
        app.sendBroadcast(Intent("BROADCAST_UPDATE_GOAL").putExtra("goalId", id))
        settle { c.txtNote.text == "Four hands" }
    }

    @Test
    fun proUserRatesFiveStarsOpensTheStoreOnce() {
        ProStatus.isPro = true
        val db = seededDatabase()
        val id = db.settingsDao.insertGoal(Task(1, null, 0L, "Piano", null, Date(), 1)).toInt()
        val controller = Robolectric.buildActivity(DetailActivity::class.java,
            Intent(app, DetailActivity::class.java).putExtra("GoalId", id)).setup()
        val detail = controller.get()
        val stars = ShadowDialog.getLatestDialog() as AlertDialog
        ((shadowOf(stars).view as FrameLayout).getChildAt(0) as RatingBar).rating = 5f
        stars.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val play = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(detail.getString(R.string.lbl07_rate), shadowOf(play).message)
        play.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("https://play.google.com/store/apps/details?id=tech.torbevik.tth", shadowOf(detail).nextStartedActivity.dataString)
        controller.pause().resume()
        idle()
        assertSame(play, ShadowDialog.getLatestDialog())
    }
}
