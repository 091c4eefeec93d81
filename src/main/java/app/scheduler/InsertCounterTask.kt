package app.scheduler

import app.model.Counter
import java.util.Date
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * Inserts a counter by hand (ManualInsert) and adds its time to the goal's total; the inverse of
 * the delete-counters job. Runs through database.runInTransaction.
 */
class InsertCounterTask(
    private val repository: CounterRepository,
    private val goalId: Int,
    private val startDate: Date,
    private val endDate: Date,
    private val note: String?,
    private val inserted: BooleanRef
) : Runnable {
    override fun run() {
        val goal = repository.database.goalDao.getGoal(goalId)!!
        val duration = endDate.time - startDate.time
        repository.database.counterDao.insertEntity(Counter(goalId, startDate, endDate, duration, note))
        goal.counterMillis = goal.counterMillis + duration
        repository.database.goalDao.updateGoal(goal)
        inserted.element = true
    }
}
