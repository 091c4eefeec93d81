package app.scheduler

import android.app.Application
import kotlin.jvm.internal.Ref.BooleanRef
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import java.util.Date

class NotificationScheduler(context: Application) {
    val database = AppDatabase.getInstance(context = context)!!

    /**
     * Concurrent calls on one scheduler are serialized. The result is whatever the task has
     * written into the holder by the time execute returns.
     */
    @Synchronized
    fun insertCounter(goalId: Int, startDate: Date, endDate: Date, note: String?): Boolean {
        val setNotificationResult = BooleanRef()
        database.runInTransaction(ScheduleNotificationTask(this, goalId = goalId, startDate = startDate, endDate = endDate, note = note, setNotificationResult = setNotificationResult))
        return setNotificationResult.element
    }
}
