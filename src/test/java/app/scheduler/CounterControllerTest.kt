/*
 * Exercises CounterController against a seeded Room database under Robolectric. It checks that
 * resuming a goal opens exactly one counter and that pausing closes it and adds its time to the
 * goal. The test drives the controller directly and then reads the results back through the goal,
 * goal-with-counter and counter DAOs.
 */
package app.scheduler

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tech.torbevik.tth.app.architecture.model.room.closeDatabase
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.seededDatabase

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CounterControllerTest {
    @After
    fun close() = closeDatabase()

    @Test
    fun resumeOpensACounterAndPauseClosesItAddingItsTime() {
        val db = seededDatabase()
        val id = newGoal(db)
        val controller = CounterController(RuntimeEnvironment.getApplication())
        // Pausing a goal that has no open counter returns false, which confirms pause reports
        // whether it changed anything.
        assertFalse(controller.pauseCounter(id)) // not running

        assertTrue(controller.resumeCounter(id))
        val running = db.goalWithCounterDao.getGoal(id)!!
        assertEquals(id, running.counter!!.goalId)
        assertNull(running.counter!!.endDate)
        // runningGoalCount rises from 0 to 1, and a second resume returns false, so a goal never
        // gets two open counters.
        assertEquals(1, db.goalDao.runningGoalCount)
        assertFalse(controller.resumeCounter(id)) // already running

        // The 50 ms sleep gives the counter a measurable length, so the duration must be at least
        // 50.
        Thread.sleep(50)
        assertTrue(controller.pauseCounter(id))
        val goal = db.goalDao.getGoal(id)!!
        val counter = db.counterDao.getCounter(running.counter!!.id)!!
        assertNull(goal.currentCounterId)
        assertTrue(goal.paused)
        assertNotNull(counter.endDate)
        assertTrue(counter.duration >= 50)
        // The new goal had no earlier time, so after one counter its total counterMillis equals
        // that counter's duration exactly.
        assertEquals(counter.duration, goal.counterMillis)
        assertEquals(0, db.goalDao.runningGoalCount)
    }
}
