/*
 * Checks the goal detail screen: the fields and level of a new goal, the edit and share menu
 * actions, and two ways the screen picks up changes. Those two ways are a pause followed by a
 * resume, and a BROADCAST_UPDATE_GOAL broadcast naming the goal. A second test turns on the global
 * ProStatus.isPro flag and follows the rating flow. Five stars lead to a store prompt, accepting
 * it opens the app's store page, and a later resume shows no new dialog.
 */
package tech.torbevik.tth

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RatingBar
import app.pro.ProStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.app.architecture.model.room.app
import tech.torbevik.tth.app.architecture.model.room.detailScreen
import tech.torbevik.tth.app.architecture.model.room.idle
import tech.torbevik.tth.app.architecture.model.room.latestDialog
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.resetApp
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.StartActivity
import java.time.Duration

/** The goal detail screen: what it shows, its menu and its refresh. */
@RunWith(RobolectricTestRunner::class)
class DetailScreenTest {
    @After
    fun tearDown() = resetApp()

    @Test
    fun showsGoalLevelAndMenuAndRefreshes() {
        val db = seededDatabase()
        // The 30 and the note come back below as "30 hours" and the note text.
        val id = newGoal(db, "Piano", 30, "Scales daily")
        val controller = detailScreen(id)
        val detail = controller.get()
        val c = detail.binding.content
        // The content is bound asynchronously; waiting for the level label to be visible makes
        // sure the progress part is filled as well.
        waitFor { c.txtTitle.text == "Piano" && c.lblCurrentProgress.visibility == View.VISIBLE }
        assertEquals("Scales daily", c.txtNote.text.toString())
        assertEquals("30 hours", c.lblHours.text.toString())
        assertEquals("Level 1: Apprentice", c.lblCurrentProgress.text.toString())
        assertEquals(R.drawable.ic_level_2, shadowOf(c.imgCurrentProgress.drawable).createdFromResId)

        shadowOf(detail).clickMenuItem(R.id.action_edit)
        val edit = shadowOf(detail).nextStartedActivity
        assertEquals(StartActivity::class.java.name, edit.component!!.className)
        assertEquals(id, edit.getIntExtra("GoalId", 0))
        // Share first opens a dialog, and only its positive button leads on to the system chooser.
        shadowOf(detail).clickMenuItem(R.id.action_share)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).nextStartedActivity.action)

        val goal = db.goalDao.getGoal(id)!!
        goal.title = "Piano duets"
        // Raising the initial hours to 200 moves the goal to level 2, and 200 of 10000 hours gives
        // 2 %.
        goal.initialHours = 200L
        db.goalDao.updateGoal(goal)
        // Pause then resume makes the screen read the goal again.
        controller.pause().resume()
        waitFor { c.txtTitle.text == "Piano duets" && c.lblCurrentProgress.text == "Level 2: Initiated" }
        assertEquals(2, detail.progressPercent) // 200 of 10000 hours
        // Each poll advances the main looper by one second of fake time, so the delayed bar fill
        // can run.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); c.progressBar.progress >= 2 } // the bar fills after 750 ms
        goal.description = "Four hands"
        db.goalDao.updateGoal(goal)
        // Without a resume, this broadcast carrying the goal's id is what makes the screen reload
        // the note.
        app.sendBroadcast(Intent("BROADCAST_UPDATE_GOAL").putExtra("goalId", id))
        waitFor { c.txtNote.text == "Four hands" }
    }

    @Test
    fun proUserRatesFiveStarsOpensTheStoreOnce() {
        // With pro on, the star rating dialog is already the latest dialog once the screen opens.
        ProStatus.isPro = true
        val controller = detailScreen(newGoal(seededDatabase()))
        val detail = controller.get()
        // The rating bar is the first child of the dialog's custom FrameLayout view.
        val stars = latestDialog()
        ((shadowOf(stars).view as FrameLayout).getChildAt(0) as RatingBar).rating = 5f
        stars.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val play = latestDialog()
        assertEquals(detail.getString(R.string.lbl07_rate), shadowOf(play).message)
        play.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("https://play.google.com/store/apps/details?id=tech.torbevik.tth", shadowOf(detail).nextStartedActivity.dataString)
        controller.pause().resume()
        idle()
        // After a pause and resume the latest dialog is still the store prompt, so the rating flow
        // does not show again.
        assertSame(play, ShadowDialog.getLatestDialog())
    }
}
