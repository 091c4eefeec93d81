/*
 * Declares read access to goals paired with their counters: lookup by id, active and running
 * lists, an observable list and the first goal.
 */
package app.goal

import androidx.lifecycle.LiveData
import app.progress.GoalWithCounter

abstract class GoalWithCounterDao {
    abstract val activeGoals: List<GoalWithCounter>

    abstract fun getGoal(goalId: Int): GoalWithCounter?

    abstract val runningGoals: List<GoalWithCounter>

    abstract val goalsLiveData: LiveData<List<GoalWithCounter>>

    /**
     * Nullable: there may be no goal.
     */
    abstract val firstGoal: GoalWithCounter?
}
