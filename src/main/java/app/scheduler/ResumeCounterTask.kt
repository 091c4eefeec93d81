package app.scheduler

import app.model.Counter
import crash.CrashReporter
import java.util.Calendar
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * The mirror of PauseCounterTask: opens a counter that starts now and makes it the goal's current
 * one. result.element becomes true only when the goal was found and not running.
 */
class ResumeCounterTask(private val scheduler: CounterController, private val goalId: Int, private val result: BooleanRef) : Runnable {
    override fun run() {
        val setting = scheduler.database.goalDao.getGoal(goalId)
        if (setting == null) {
            CrashReporter.recordException(Exception("Goal was not found (RESUME action)"))
        } else if (setting.currentCounterId != null) {
            CrashReporter.recordException(Exception("The counter is already running. It will not be resumed."))
        } else {
            val counterId = scheduler.database.counterDao.insertEntity(Counter(goalId, Calendar.getInstance().time))
            setting.currentCounterId = counterId.toInt()
            setting.paused = false
            scheduler.database.goalDao.updateGoal(setting)
            result.element = true
        }
    }
}
