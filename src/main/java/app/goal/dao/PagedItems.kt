package app.goal.dao

import androidx.lifecycle.LiveData
import app.model.Task

/**
 * Lookups, bounds and firstItem are nullable, so callers must handle missing items.
 */
abstract class PagedItems {
    abstract fun getItemAt(index: Int): Task?

    abstract fun indexOfItem(index: Int): Int?

    abstract fun findPositionFor(index: Int): Int?

    abstract val startIndex: Int?

    abstract val endIndex: Int?

    abstract val itemsLiveData: LiveData<List<Task>>

    abstract val countLiveData: LiveData<Int>

    abstract val size: Int

    abstract val firstItem: Task?

    abstract fun insertGoal(item: Any): Long

    abstract fun updateGoal(item: Any)

    abstract fun deleteGoal(item: Any): Int
}
