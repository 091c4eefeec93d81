/*
 * Declares counter storage: lookup by id, a paging source of one goal's counters, detaching
 * counters from a goal, and untyped insert, update and delete; title, footer and subtitle default
 * to null.
 */
package app.goal.dao

import android.view.View
import androidx.paging.PagingSource
import app.model.Counter

abstract class CounterDao {
    abstract fun getCounter(counterId: Int): Counter?

    abstract fun countersOfGoal(goalId: Int): PagingSource<Int, Counter>

    open val title: String?
        get() = null

    abstract fun detachCountersFromGoal(goalId: Int)

    open val footer: String?
        get() = null

    open val subtitle: String?
        get() = null

    abstract val orphanCountersDeleted: Int

    abstract fun insertEntity(o: Any): Long

    abstract fun updateEntity(entity: Any)

    abstract fun deleteEntity(o: Any): Int
}
