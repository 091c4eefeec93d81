/*
 * Inserts manual counters for one goal, pages them back through GoalCounterPagingFactory, and
 * deletes one. It checks that the goal's counterMillis follows every insert and delete, and that
 * pages come newest first.
 */
package tabhistory

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import scheduler.GoalCounterPagingFactory
import tech.torbevik.tth.app.architecture.model.room.closeDatabase
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.settled
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryTest {
    @After
    fun close() = closeDatabase()

    /**
     * One hour in milliseconds, 3,600,000.
     */
    private val hour = 3_600_000L

    @Test
    fun insertPageAndDeleteCounters() {
        val db = seededDatabase()
        val id = newGoal(db)
        newGoal(db, "Chess")
        val viewModel = TabPagingHistoryViewModel(RuntimeEnvironment.getApplication(), id)
        // Both manual counters fit in the last five hours. The first spans start to start+1h with
        // the comment old; the second spans start+2h to start+4h with no comment. Together they
        // give 1h + 2h = 3h on the goal.
        val start = System.currentTimeMillis() - 5 * hour
        val result = MutableLiveData<Boolean>()
        InsertCounterAction(viewModel, id, Date(start), Date(start + hour), "old", result).invoke()
        assertEquals(true, result.settled())
        InsertCounterAction(viewModel, id, Date(start + 2 * hour), Date(start + 4 * hour), null, result).invoke()
        assertEquals(3 * hour, db.goalDao.getGoal(id)!!.counterMillis)

        // newest first, one counter per page
        val source = GoalCounterPagingFactory(viewModel.repository, id)()
        // A Refresh with a null key and a load size of 1 returns the newest counter. Its nextKey
        // feeds the Append that fetches the next one, and no placeholders are requested.
        val first = runBlocking { source.load(PagingSource.LoadParams.Refresh(null, 1, false)) } as PagingSource.LoadResult.Page
        val second = runBlocking { source.load(PagingSource.LoadParams.Append(first.nextKey!!, 1, false)) } as PagingSource.LoadResult.Page
        val counters = first.data + second.data
        assertEquals(listOf(2 * hour, hour), counters.map { it.duration })
        assertEquals(listOf(null, "old"), counters.map { it.comment })
        assertEquals(listOf(true, true), counters.map { it.manualInsert })
        // A null nextKey after the second page means the goal has no third counter, so the Chess
        // goal's rows do not appear in this goal's pages.
        assertNull(second.nextKey)

        DeleteCountersAction(viewModel, listOf(counters[0]), result).invoke()
        assertEquals(true, result.settled())
        assertNull(db.counterDao.getCounter(counters[0].id))
        // Removing the 2-hour counter leaves 3h - 2h = 1h on the goal.
        assertEquals(hour, db.goalDao.getGoal(id)!!.counterMillis)
    }
}
