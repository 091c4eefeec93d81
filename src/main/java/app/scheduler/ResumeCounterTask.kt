package app.scheduler

import app.model.Counter
import crash.CrashReporter
import java.util.Calendar
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * The mirror of PauseCounterTask: opens a counter that starts now and makes it the goal's current
 * one. result.element becomes true only when the goal was found and not running.
 */
class ResumeCounterTask(private val controller: CounterController, private val goalId: Int, private val result: BooleanRef) : Runnable {
    override fun run() {
        val goal = controller.database.goalDao.getGoal(goalId)
        if (goal == null) {
            CrashReporter.recordException(Exception("Goal was not found (RESUME action)"))
        } else if (goal.currentCounterId != null) {
            CrashReporter.recordException(Exception("The counter is already running. It will not be resumed."))
        } else {
            val counterId = controller.database.counterDao.insertEntity(Counter(goalId, Calendar.getInstance().time))
            goal.currentCounterId = counterId.toInt()
            goal.paused = false
            controller.database.goalDao.updateGoal(goal)
            result.element = true
        }
    }
}
