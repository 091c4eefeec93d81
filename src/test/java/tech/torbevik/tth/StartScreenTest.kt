/*
 * Robolectric tests that drive StartActivity's form, opened either from the main screen's add
 * button or from the detail screen's edit item, then filled in and saved. The results are checked
 * against the database and the main list. Each test opens its own seeded database with
 * seededDatabase, and tearDown resets pro status, job enqueuers and the database so nothing
 * carries into the next test. Saves run off the main thread, so results are awaited with waitFor,
 * which idles the main looper between polls.
 */
package tech.torbevik.tth

import android.app.AlertDialog
import android.content.Intent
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
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.app.architecture.model.room.app
import tech.torbevik.tth.app.architecture.model.room.await
import tech.torbevik.tth.app.architecture.model.room.backgroundIdle
import tech.torbevik.tth.app.architecture.model.room.detailScreen
import tech.torbevik.tth.app.architecture.model.room.goalRow
import tech.torbevik.tth.app.architecture.model.room.idle
import tech.torbevik.tth.app.architecture.model.room.latestDialog
import tech.torbevik.tth.app.architecture.model.room.mainScreen
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.resetApp
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.architecture.ui.StartActivity

/** StartActivity: create a goal from the main screen's FAB, edit one from the detail screen. */
@RunWith(RobolectricTestRunner::class)
class StartScreenTest {
    /**
     * Runs after every test, so a database, pro flag or job enqueuer left by one test never
     * reaches the next.
     */
    @After
    fun tearDown() = resetApp()

    /**
     * setup() takes the activity through create, start and resume, so its binding and views are
     * ready when it is returned.
     */
    private fun start(intent: Intent): StartActivity = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()

    /**
     * The click only records an intent on the shadow: waitFor polls with peekNextStartedActivity,
     * which leaves it in place, and nextStartedActivity then takes that same intent to build the
     * screen.
     */
    private fun fabStart(main: MainActivity): StartActivity {
        main.binding.fabAdd.performClick()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        return start(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun fabStartSavesANewGoalShownOnTheList() {
        val db = seededDatabase()
        val main = mainScreen()
        val screen = fabStart(main)
        with(screen.binding.content) {
            editTitle.setText(" Piano ")
            editComment.setText("Scales")
            editAmount.setText("12")
            editMultiplier.setText("2")
            btnStart.performClick()
        }
        waitFor { screen.isFinishing }
        val goal = db.goalDao.firstGoal!!
        // The title is stored trimmed, so " Piano " becomes "Piano". The multiplier text 2 lands
        // in order, and the goal belongs to category 1, the seeded General category.
        assertEquals(listOf("Piano", "Scales", 12L, 2, 1), listOf(goal.title, goal.description, goal.initialHours, goal.order, goal.categoryId))
        // goalRow waits until the main list shows this title, so reaching the list is checked
        // without a separate assertion.
        goalRow(main, "Piano")
    }

    @Test
    fun overlongNumbersAreCutToWhatTheirFieldsHold() {
        val db = seededDatabase()
        val screen = fabStart(mainScreen())
        with(screen.binding.content) {
            editTitle.setText("Piano")
            editAmount.setText("12345678901234567890")
            editMultiplier.setText("12345678901")
            btnStart.performClick()
        }
        waitFor { screen.isFinishing }
        val goal = db.goalDao.firstGoal!!
        // The 20-digit amount keeps its first 12 digits, 123456789012, and the 11-digit multiplier
        // keeps its first 9, 123456789, which fits an Int.
        assertEquals(123456789012L, goal.initialHours)
        assertEquals(123456789, goal.order)
    }

    @Test
    fun blankTitleIsMandatoryAndSavesNothing() {
        val db = seededDatabase()
        val screen = fabStart(mainScreen())
        val title = screen.binding.content.editTitle
        // Both an empty title and one of only spaces must show the mandatory error and keep the
        // screen open.
        for (text in listOf("", "   ")) {
            title.setText(text)
            screen.binding.content.btnStart.performClick()
            idle()
            assertEquals(screen.getString(R.string.THIS_FIELD_IS_MANDATORY), title.error.toString())
            assertFalse(screen.isFinishing)
        }
        // Waits out any save the clicks might have started, so the null below cannot come from a
        // write still in progress.
        waitFor(::backgroundIdle)
        assertNull(db.goalDao.firstGoal)
    }

    @Test
    fun editFromDetailOpensFilledAndSavesTheTitle() {
        val db = seededDatabase()
        newGoal(db, "Chess")
        val id = newGoal(db, "Piano")
        val detail = detailScreen(id).get()
        shadowOf(detail).clickMenuItem(R.id.action_edit)
        val screen = start(shadowOf(detail).nextStartedActivity)
        val form = screen.binding.content
        // The form is filled from the stored goal asynchronously, so the title is awaited before
        // the other fields are read. 10 is newGoal's default hours, and its default null note
        // shows as empty text.
        waitFor { form.editTitle.text.toString() == "Piano" }
        assertEquals(listOf("10", "1", ""), listOf(form.editAmount.text.toString(), form.editMultiplier.text.toString(), form.editComment.text.toString()))
        form.editTitle.setText("Guitar")
        form.btnStart.performClick()
        // The screen finishes right after the click, before the update is written, hence the
        // separate wait for the new title.
        assertTrue(screen.isFinishing)
        waitFor { db.goalDao.getGoal(id)!!.title == "Guitar" }
        // Still two goals, so editing changed Piano in place rather than inserting another goal.
        assertEquals(2, db.goalDao.goalCountLiveData.await())
    }

    @Test
    fun welcomeDialogShowsOnTheFirstVisitOnly() {
        val intent = Intent(app, StartActivity::class.java)
        val first = start(intent)
        // Nothing is prepared before this start, so it counts as the first visit and shows the
        // welcome dialog.
        val dialog = latestDialog()
        assertEquals(first.getString(R.string.welcome_dialog_title), shadowOf(dialog).title.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        // Clears Robolectric's record of shown dialogs, so a null latest dialog below means the
        // second start showed none.
        ShadowDialog.reset()
        start(intent)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
