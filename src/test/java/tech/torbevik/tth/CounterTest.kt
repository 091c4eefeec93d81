/*
 * Drives a goal's counter through three entry points under Robolectric: the main list's row
 * button, the detail screen's button and the running-goal notification. The helpers `plays` and
 * `pauseAddsTime` wrap a click and then check the database and the recorded service calls.
 * Starting must set the goal's currentCounterId to an open counter and send a start of
 * GoalRunningWorkService carrying the goal id. Pausing must close that counter, make its duration
 * the goal's counterMillis and stop the service. The list and detail tests also start a second
 * goal while one runs and expect the one-goal refusal dialog.
 */
package tech.torbevik.tth

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.model.room.app
import tech.torbevik.tth.app.architecture.model.room.detailScreen
import tech.torbevik.tth.app.architecture.model.room.goalRow
import tech.torbevik.tth.app.architecture.model.room.latestDialog
import tech.torbevik.tth.app.architecture.model.room.mainScreen
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.resetApp
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.SplashActivity
import tech.torbevik.tth.app.services.GoalRunningWorkService

/** Start and pause a goal's counter from the list, the detail screen and the "goal running" notification. */
@RunWith(RobolectricTestRunner::class)
class CounterTest {
    @After
    fun tearDown() = resetApp()

    /**
     * Resource id that the button's current drawable was built from, so the tests can tell the
     * play icon from the pause icon.
     */
    private fun icon(button: ImageButton) = shadowOf(button.drawable).createdFromResId

    /** Waits for the start of GoalRunningWorkService (skipping other started services) and returns its intent. */
    private fun goalServiceStart(): Intent {
        // The lambda given to waitFor returns a boolean, so the matching intent is kept in this
        // variable and read after the wait.
        var start: Intent? = null
        waitFor {
            // Pops recorded service starts in order until one names GoalRunningWorkService;
            // generateSequence ends at the first null, so an empty queue gives null and the wait
            // polls again. Starts skipped on the way are consumed.
            start = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component!!.className == GoalRunningWorkService::class.java.name }
            start != null
        }
        return start!!
    }

    /** Goal [id] runs: [play] opens its counter and starts the goal service. Returns the counter's id. */
    private fun plays(db: AppDatabase, id: Int, play: () -> Unit): Int {
        play()
        // The counter id is written asynchronously, so the goal row is polled until the start has
        // landed.
        waitFor { db.goalDao.getGoal(id)!!.currentCounterId != null }
        val counterId = db.goalDao.getGoal(id)!!.currentCounterId!!
        // A counter that is still open has no end date.
        assertNull(db.counterDao.getCounter(counterId)!!.endDate)
        // The service start must name this goal through its goalId extra.
        assertEquals(id, goalServiceStart().getIntExtra("goalId", 0))
        return counterId
    }

    /** After 20 ms, [pause] closes counter [counterId] of goal [id], adds its time to the goal and stops the goal service. */
    private fun pauseAddsTime(db: AppDatabase, id: Int, counterId: Int, pause: () -> Unit) {
        // Lets at least 20 ms of wall-clock time pass since the counter's start, so the duration
        // checked below cannot be zero.
        waitFor { System.currentTimeMillis() - db.counterDao.getCounter(counterId)!!.startDate!!.time >= 20 }
        // the phone lists the goal service as running (Robolectric lists none by itself)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, GoalRunningWorkService::class.java) }))
        pause()
        waitFor { db.goalDao.getGoal(id)!!.currentCounterId == null }
        val counter = db.counterDao.getCounter(counterId)!!
        assertNotNull(counter.endDate)
        // The goal's total must equal this one counter's duration, for example 23 ms in both.
        assertTrue(counter.duration >= 20)
        assertEquals(counter.duration, db.goalDao.getGoal(id)!!.counterMillis)
        // nextStoppedService pops one stop record per call, so polling continues until the goal
        // service's stop turns up.
        waitFor { shadowOf(app).nextStoppedService?.component?.className == GoalRunningWorkService::class.java.name }
    }

    @Test
    fun mainListPlayStartsOneGoalAndPauseAddsItsTime() {
        val db = seededDatabase()
        val a = newGoal(db, "Piano")
        val b = newGoal(db, "Chess")
        val main = mainScreen()
        // Piano's row button starts its counter, and the row's icon then switches to pause.
        val counterId = plays(db, a) { goalRow(main, "Piano").playPauseButton!!.performClick() }
        waitFor { icon(goalRow(main, "Piano").playPauseButton!!) == android.R.drawable.ic_media_pause }

        // A second goal started while Piano runs is refused with the one-goal-running message, and
        // Chess gets no counter.
        goalRow(main, "Chess").playPauseButton!!.performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals(main.getString(R.string.pro_feature_locked_max_goals_running_in_parallel_one), shadowOf(latestDialog()).message)
        assertNull(db.goalDao.getGoal(b)!!.currentCounterId)

        // The same Piano button now pauses.
        pauseAddsTime(db, a, counterId) { goalRow(main, "Piano").playPauseButton!!.performClick() }
    }

    @Test
    fun detailPlayStartsOneGoalAndPauseAddsItsTime() {
        val db = seededDatabase()
        val a = newGoal(db, "Piano")
        val b = newGoal(db, "Chess")
        // Goal a's detail button serves both to start and to pause.
        val button = detailScreen(a).get().binding.content.btnPlayPause
        val counterId = plays(db, a) { button.performClick() }
        waitFor { icon(button) == android.R.drawable.ic_media_pause }

        // On the detail screen the refusal is read from detailB.dialog instead of ShadowDialog's
        // latest dialog.
        val detailB = detailScreen(b).get()
        detailB.binding.content.btnPlayPause.performClick()
        waitFor { detailB.dialog?.isShowing == true }
        assertEquals(app.getString(R.string.pro_feature_locked_max_goals_running_in_parallel_one), shadowOf(detailB.dialog!!).message)
        assertNull(db.goalDao.getGoal(b)!!.currentCounterId)

        pauseAddsTime(db, a, counterId) { button.performClick() }
        // After the pause the button shows the play icon again.
        waitFor { icon(button) == android.R.drawable.ic_media_play }
    }

    @Test
    fun runningNotificationShowsGoalAndItsPausePlayAndNextAct() {
        val db = seededDatabase()
        newGoal(db, "Guitar")
        val id = newGoal(db, "Drums")
        // The row click only records a service start, so the test builds the service from that
        // intent and delivers one start command itself.
        goalRow(mainScreen(), "Drums").playPauseButton!!.performClick()
        val service = Robolectric.buildService(GoalRunningWorkService::class.java, goalServiceStart()).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notification is looked up under the id R.string.lbl_running_work_service.
        fun shown() = notifications.getNotification(R.string.lbl_running_work_service)
        // Inflates the expanded RemoteViews into a new FrameLayout on each call, so every lookup
        // sees the notification as it is currently posted.
        fun view(viewId: Int) = shown().bigContentView.apply(app, FrameLayout(app)).findViewById<View>(viewId)
        try {
            waitFor { shown()?.extras?.getString(Notification.EXTRA_TITLE) == "Drums" }
            // a tap opens the app behind its licence check
            view(R.id.llContainer).performClick()
            assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            view(R.id.btnPlayPause).performClick()
            // paused, the notification falls back to a goal and offers play (its seconds are plain text)
            waitFor { db.goalDao.getGoal(id)!!.currentCounterId == null && view(R.id.lblCounterSeconds).visibility == View.VISIBLE }
            // The test does not fix which goal the paused notification shows, so it reads the
            // title and uses it in the following steps.
            val title = (view(R.id.lblTitle) as TextView).text.toString()
            view(R.id.btnPlayPause).performClick()
            // Play on the notification resumes exactly the shown goal, which then is the only
            // running goal.
            waitFor { db.goalWithCounterDao.runningGoals.map { it.goal.title } == listOf(title) }
            // Next, while the shown goal runs, steps to the following goal of the list and wraps to the first
            view(R.id.btnNext).performClick()
            // The goal after the shown title in list order, modulo 2: Drums wraps to Guitar, and
            // Guitar goes to Drums.
            val next = listOf("Guitar", "Drums").let { it[(it.indexOf(title) + 1) % 2] }
            waitFor { (view(R.id.lblTitle) as TextView).text.toString() == next }
        } finally {
            // Runs even when a check fails, so the built service does not outlive the test.
            service.destroy()
            waitFor { GoalRunningWorkService.jobReady } // no notification pass left running on a closed database
        }
    }
}
