/*
 * Declares goal storage: lookup by id or by offset among all or only running goals, first ids,
 * counts, an observable list, and insert, update and delete on untyped items.
 */
package app.goal.dao

import androidx.lifecycle.LiveData
import app.model.Goal

/**
 * Lookups, bounds and firstGoal are nullable, so callers must handle missing items.
 */
abstract class GoalDao {
    abstract fun getGoal(goalId: Int): Goal?

    abstract fun goalIdAt(offset: Int): Int?

    abstract fun runningGoalIdAt(offset: Int): Int?

    abstract val firstGoalId: Int?

    abstract val firstRunningGoalId: Int?

    abstract val goalsLiveData: LiveData<List<Goal>>

    abstract val goalCountLiveData: LiveData<Int>

    abstract val runningGoalCount: Int

    abstract val firstGoal: Goal?

    abstract fun insertGoal(item: Any): Long

    abstract fun updateGoal(item: Any)

    abstract fun deleteGoal(item: Any): Int
}
