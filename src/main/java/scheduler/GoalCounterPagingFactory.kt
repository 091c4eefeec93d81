package scheduler

import androidx.paging.PagingSource
import app.model.ScheduledItem
import app.scheduler.NotificationScheduler

/** Gives the Pager a new source of the goal's counters, newest first, each time it asks. */
class GoalCounterPagingFactory(private val repository: NotificationScheduler, private val goalId: Int) : () -> PagingSource<Int, ScheduledItem> {
    override fun invoke(): PagingSource<Int, ScheduledItem> = repository.database.categoryDao2.getHolderAt(goalId)
}
