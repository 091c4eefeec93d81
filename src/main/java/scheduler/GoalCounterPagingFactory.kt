package scheduler

import androidx.paging.PagingSource
import app.model.Counter
import app.scheduler.CounterRepository

/** Gives the Pager a new source of the goal's counters, newest first, each time it asks. */
class GoalCounterPagingFactory(private val repository: CounterRepository, private val goalId: Int) : () -> PagingSource<Int, Counter> {
    override fun invoke(): PagingSource<Int, Counter> = repository.database.counterDao.countersOfGoal(goalId)
}
