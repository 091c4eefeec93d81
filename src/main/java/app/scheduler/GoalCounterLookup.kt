package app.scheduler

import kotlin.jvm.internal.Ref

/**
 * Sets isRunning to whether the goal goalId has a running counter.
 */
class GoalCounterLookup(private val repository: CounterRepository, private val goalId: Int, private val isRunning: Ref.BooleanRef) : Runnable {
    override fun run() {
        isRunning.element = repository.database.goalDao.getGoal(goalId)?.currentCounterId != null
    }
}
