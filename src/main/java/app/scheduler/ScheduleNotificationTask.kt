package app.scheduler

import app.model.Counter
import java.util.Date
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * Inserts a counter by hand (ManualInsert) and adds its time to the goal's total; the inverse of
 * the delete-counters job. Runs through database.runInTransaction.
 */
class ScheduleNotificationTask(
    private val scheduler: NotificationScheduler,
    private val goalId: Int,
    private val startDate: Date,
    private val endDate: Date,
    private val note: String?,
    private val setNotificationResult: BooleanRef
) : Runnable {
    override fun run() {
        val goal = scheduler.database.goalDao.getGoal(goalId)!!
        val duration = endDate.time - startDate.time
        scheduler.database.counterDao.insertEntity(Counter(goalId, startDate, endDate, duration, note))
        goal.counterMillis = goal.counterMillis + duration
        scheduler.database.goalDao.updateGoal(goal)
        setNotificationResult.element = true
    }
}
