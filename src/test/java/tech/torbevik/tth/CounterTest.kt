package tech.torbevik.tth

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ImageButton
import app.goal.ui.GoalHolder
import app.pro.ProStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.app.architecture.model.room.closeDatabase
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.DetailActivity
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.services.GoalRunningWorkService

/** Start and pause a goal's counter from the list, the detail screen and the "goal running" notification. */
@RunWith(RobolectricTestRunner::class)
class CounterTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        ProStatus.isPro = false
        closeDatabase()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun settle(cond: () -> Boolean) = waitFor { idle(); cond() }

    private fun row(main: MainActivity, title: String): GoalHolder {
        var found: GoalHolder? = null
        settle {
            main.binding.rvMain.measure(0, 0); main.binding.rvMain.layout(0, 0, 1000, 2000)
            found = (0 until main.binding.rvMain.childCount).map { main.binding.rvMain.getChildViewHolder(main.binding.rvMain.getChildAt(it)) }
                .filterIsInstance<GoalHolder>().firstOrNull { it.titleView!!.text == title }
            found != null
        }
        return found!!
    }

    private fun icon(button: ImageButton) = shadowOf(button.drawable).createdFromResId

    /** Waits for the start of GoalRunningWorkService (skipping other started services) and returns its intent. */
    private fun goalServiceStart(): Intent {
        var start: Intent? = null
        settle {
            generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component!!.className == GoalRunningWorkService::class.java.name }?.let { start = it }
            start != null
        }
        return start!!
    }

    /** The phone lists the goal service as running (Robolectric lists none by itself). */
    private fun serviceRuns() = shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
        ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, GoalRunningWorkService::class.java) }))

    @Test
    fun mainListPlayStartsOneGoalAndPauseAddsItsTime() {
        val db = seededDatabase()
        val a = newGoal(db, "Piano")
        val b = newGoal(db, "Chess")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        row(main, "Piano").playPauseButton!!.performClick()
        settle { db.settingsDao.getItemAt(a)!!.parentId != null }
        val counterId = db.settingsDao.getItemAt(a)!!.parentId!!
        assertNull(db.categoryDao2.getItemAt(counterId)!!.endDate)
        settle { icon(row(main, "Piano").playPauseButton!!) == android.R.drawable.ic_media_pause }
        assertEquals(a, goalServiceStart().getIntExtra("goalId", 0))

        row(main, "Chess").playPauseButton!!.performClick()
        settle { ShadowDialog.getLatestDialog() != null }
        assertEquals(main.getString(R.string.pro_feature_locked_max_goals_running_in_parallel_one),
            shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message)
        assertNull(db.settingsDao.getItemAt(b)!!.parentId)
        ProStatus.isPro = true // pro users run goals in parallel
        row(main, "Chess").playPauseButton!!.performClick()
        settle { db.settingsDao.size == 2 }

        Thread.sleep(20)
        serviceRuns()
        row(main, "Piano").playPauseButton!!.performClick()
        settle { db.settingsDao.getItemAt(a)!!.parentId == null }
        val counter = db.categoryDao2.getItemAt(counterId)!!
        assertNotNull(counter.endDate)
        assertTrue(counter.duration >= 20)
        assertEquals(counter.duration, db.settingsDao.getItemAt(a)!!.reminderTime)
        settle { shadowOf(app).nextStoppedService?.component?.className == GoalRunningWorkService::class.java.name }
    }

    @Test
    fun detailPlayStartsOneGoalAndPauseAddsItsTime() {
        val db = seededDatabase()
        val a = newGoal(db, "Piano")
        val b = newGoal(db, "Chess")
        fun open(id: Int) = Robolectric.buildActivity(DetailActivity::class.java,
            Intent(app, DetailActivity::class.java).putExtra("GoalId", id)).setup().get().also { d -> settle { d.detailViewModel.hasActiveCounter() } }
        val detailA = open(a)
        detailA.binding.content.btnPlayPause.performClick()
        settle { db.settingsDao.getItemAt(a)!!.parentId != null && icon(detailA.binding.content.btnPlayPause) == android.R.drawable.ic_media_pause }
        val counterId = db.settingsDao.getItemAt(a)!!.parentId!!
        assertEquals(a, goalServiceStart().getIntExtra("goalId", 0))

        val detailB = open(b)
        detailB.binding.content.btnPlayPause.performClick()
        settle { detailB.dialog?.isShowing == true }
        assertEquals(app.getString(R.string.pro_feature_locked_max_goals_running_in_parallel_one), shadowOf(detailB.dialog!!).message)
        assertNull(db.settingsDao.getItemAt(b)!!.parentId)

        Thread.sleep(20)
        serviceRuns()
        detailA.binding.content.btnPlayPause.performClick()
        settle { db.settingsDao.getItemAt(a)!!.parentId == null && icon(detailA.binding.content.btnPlayPause) == android.R.drawable.ic_media_play }
        val counter = db.categoryDao2.getItemAt(counterId)!!
        assertTrue(counter.duration >= 20)
        assertEquals(counter.duration, db.settingsDao.getItemAt(a)!!.reminderTime)
        settle { shadowOf(app).nextStoppedService?.component?.className == GoalRunningWorkService::class.java.name }
    }

    @Test
    fun runningNotificationShowsGoalAndItsPauseAndPlayAct() {
        val db = seededDatabase()
        newGoal(db, "Guitar")
        val id = newGoal(db, "Drums")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        row(main, "Drums").playPauseButton!!.performClick()
        val service = Robolectric.buildService(GoalRunningWorkService::class.java, goalServiceStart()).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun shown() = notifications.getNotification(R.string.lbl_running_work_service)
        fun view(viewId: Int) = shown().bigContentView.apply(app, FrameLayout(app)).findViewById<View>(viewId)
        try {
            settle { shown()?.extras?.getString(Notification.EXTRA_TITLE) == "Drums" }
            view(R.id.btnPlayPause).performClick()
            // Paused, the notification falls back to a goal and offers play (its seconds are plain text).
            settle { db.settingsDao.getItemAt(id)!!.parentId == null && view(R.id.lblCounterSeconds).visibility == View.VISIBLE }
            val title = (view(R.id.lblTitle) as TextView).text.toString()
            view(R.id.btnPlayPause).performClick()
            settle { db.historyDao.selectedItems.map { it.goal.title } == listOf(title) }
        } finally {
            service.destroy()
            settle { GoalRunningWorkService.jobReady } // no notification pass left running on a closed database
        }
    }
}
