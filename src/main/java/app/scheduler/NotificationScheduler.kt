package app.scheduler

import android.app.Application
import app.util3.BooleanHolder
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import java.util.Date

class NotificationScheduler(context: Application) {
    val database = AppDatabase.getInstance(context = context)!!

    /**
     * Concurrent calls on one scheduler are serialized. The result is whatever the task has
     * written into the holder by the time execute returns.
     */
    @Synchronized
    fun scheduleNotification(counterPosition: Int, startDate: Date, endDate: Date, goalDescription: String?): Boolean {
        val setNotificationResult = BooleanHolder()
        database.execute(ScheduleNotificationTask(this, counterPosition = counterPosition, startDate = startDate, endDate = endDate, goalDescription = goalDescription, setNotificationResult = setNotificationResult))
        return setNotificationResult.value
    }
}
