/*
 * Runs the goal view-model tasks synchronously via invoke against a seeded database and checks
 * both the LiveData results and the stored rows. The tasks cover starting, loading, updating and
 * deleting goals. Failures are reported by posting false to the result LiveData rather than by
 * throwing.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.model.Counter
import app.scheduler.CounterController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tech.torbevik.tth.app.architecture.model.room.closeDatabase
import tech.torbevik.tth.app.architecture.model.room.await
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.settled
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoalTasksTest {
    @After
    fun close() = closeDatabase()

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun startCreatesAGoalThatLoadAndUpdateEdit() {
        val db = seededDatabase()
        val viewModel = GoalViewModel(app)
        val result = MutableLiveData<Boolean>()
        // Tracing the loaded goal in the assertions shows that the arguments 1, 20L and 2 become
        // categoryId, initialHours and order; Piano and Scales become the title and description.
        StartGoalTask(1, 20L, "Piano", "Scales", 2, viewModel, result).invoke()
        assertEquals(true, result.settled())
        val id = db.goalDao.firstGoalId!!

        // LoadGoalTask puts the stored goal into selectedGoal, and UpdateGoalTask later edits that
        // selected goal.
        LoadGoalTask(viewModel, id).invoke()
        val loaded = viewModel.selectedGoal.settled()!!
        assertEquals(listOf("Piano", "Scales", 20L, 2, 1), listOf(loaded.title, loaded.description, loaded.initialHours, loaded.order, loaded.categoryId))

        UpdateGoalTask(viewModel, "Guitar", "Chords", 1, 30L, 3).invoke()
        val saved = db.goalDao.getGoal(id)!!
        assertEquals(listOf("Guitar", "Chords", 30L, 3), listOf(saved.title, saved.description, saved.initialHours, saved.order))
        // The update rewrote the existing row instead of inserting, so the goal count stays 1.
        assertEquals(1, db.goalDao.goalCountLiveData.await())
    }

    @Test
    fun startWithAnUnknownCategoryReportsFailure() {
        val db = seededDatabase()
        val result = MutableLiveData<Boolean>()
        // Category 99 does not exist in the seeded data, so the start fails with false and no goal
        // row is written.
        StartGoalTask(99, 20L, "Piano", "", 1, GoalViewModel(app), result).invoke()
        assertEquals(false, result.settled())
        assertNull(db.goalDao.firstGoalId)
    }

    @Test
    fun deleteRemovesARunningGoalWithItsCounters() {
        val db = seededDatabase()
        val id = newGoal(db)
        val keep = newGoal(db, "Chess")
        // Counter takes the goal id, start and end dates, a duration in milliseconds, and a
        // comment; here each counter spans 0 to 1000 ms and lasts 1000.
        val kept = db.counterDao.insertEntity(Counter(keep, Date(0), Date(1000), 1000, null)).toInt()
        val closed = db.counterDao.insertEntity(Counter(id, Date(0), Date(1000), 1000, null)).toInt()
        CounterController(app).resumeCounter(id)
        val running = db.goalWithCounterDao.getGoal(id)!!.counter!!.id

        val result = MutableLiveData<Boolean>()
        // Deleting the running goal must also remove its open counter and its closed one, while
        // the other goal's counter stays untouched.
        DeleteGoalTask(MainViewModel(app), db.goalDao.getGoal(id)!!, result).invoke()
        assertEquals(true, result.settled())
        assertNull(db.goalDao.getGoal(id))
        assertNull(db.counterDao.getCounter(running))
        assertNull(db.counterDao.getCounter(closed))
        assertEquals(keep, db.counterDao.getCounter(kept)!!.goalId)
    }
}
