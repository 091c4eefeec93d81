package app.scheduler

import android.app.Application
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import java.util.Date
import kotlin.jvm.internal.Ref

class NotificationScheduler(context: Application) {
    val database = AppDatabase.getInstance(context = context)!!

    /**
     * Concurrent calls on one scheduler are serialized. The result is whatever the task has
     * written into the holder by the time runInTransaction returns.
     */
    @Synchronized
    fun insertCounter(goalId: Int, startDate: Date, endDate: Date, note: String?): Boolean {
        val setNotificationResult = Ref.BooleanRef()
        database.runInTransaction(ScheduleNotificationTask(this, goalId = goalId, startDate = startDate, endDate = endDate, note = note, setNotificationResult = setNotificationResult))
        return setNotificationResult.element
    }
}
