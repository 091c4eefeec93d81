package tech.torbevik.tth

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.pro.ProStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.app.architecture.model.room.await
import tech.torbevik.tth.app.architecture.model.room.closeDatabase
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.DetailActivity
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.architecture.ui.StartActivity

/** StartActivity: create a goal from the main screen's FAB, edit one from the detail screen. */
@RunWith(RobolectricTestRunner::class)
class StartScreenTest {
    @After
    fun tearDown() {
        ProStatus.isPro = false
        closeDatabase()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(intent: Intent): StartActivity = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()

    private fun fabStart(main: MainActivity): StartActivity {
        main.binding.fabAdd.performClick()
        waitFor { idle(); shadowOf(main).peekNextStartedActivity() != null }
        return start(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun fabStartSavesANewGoalShownOnTheList() {
        val db = seededDatabase()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = fabStart(main)
        with(screen.binding.content) {
            editTitle.setText(" Piano ")
            editComment.setText("Scales")
            editAmount.setText("12")
            editMultiplier.setText("2")
            btnStart.performClick()
        }
        waitFor { idle(); screen.isFinishing }
        val goal = db.settingsDao.firstItem!!
        assertEquals(listOf("Piano", "Scales", 12L, 2, 1), listOf(goal.title, goal.note, goal.dueTime, goal.repeatType, goal.projectId))
        waitFor { idle(); main.binding.rvMain.adapter?.itemCount == 2 }
        val rv = main.binding.rvMain
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        assertEquals("Piano", rv.getChildAt(1).findViewById<TextView>(R.id.lblTitle).text.toString())
    }

    @Test
    fun blankTitleIsMandatoryAndSavesNothing() {
        val db = seededDatabase()
        val screen = fabStart(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val title = screen.binding.content.editTitle
        for (text in listOf("", "   ")) {
            title.setText(text)
            screen.binding.content.btnStart.performClick()
            Thread.sleep(100)
            idle()
            assertEquals(screen.getString(R.string.THIS_FIELD_IS_MANDATORY), title.error.toString())
            assertFalse(screen.isFinishing)
        }
        assertNull(db.settingsDao.firstItem)
    }

    @Test
    fun editFromDetailOpensFilledAndSavesTheTitle() {
        val db = seededDatabase()
        newGoal(db, "Chess")
        val id = newGoal(db, "Piano")
        val detailIntent = Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java).putExtra("GoalId", id)
        val detail = Robolectric.buildActivity(DetailActivity::class.java, detailIntent).setup().get()
        shadowOf(detail).clickMenuItem(R.id.action_edit)
        val screen = start(shadowOf(detail).nextStartedActivity)
        val form = screen.binding.content
        waitFor { idle(); form.editTitle.text.toString() == "Piano" }
        assertEquals(listOf("10", "1", ""), listOf(form.editAmount.text.toString(), form.editMultiplier.text.toString(), form.editComment.text.toString()))
        form.editTitle.setText("Guitar")
        form.btnStart.performClick()
        assertTrue(screen.isFinishing)
        waitFor { db.settingsDao.getItemAt(id)!!.title == "Guitar" }
        assertEquals(2, db.settingsDao.countLiveData.await())
    }

    @Test
    fun welcomeDialogShowsOnTheFirstVisitOnly() {
        seededDatabase()
        val intent = Intent(RuntimeEnvironment.getApplication(), StartActivity::class.java)
        val first = start(intent)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(first.getString(R.string.welcome_dialog_title), shadowOf(dialog).title.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        ShadowDialog.reset()
        start(intent)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
