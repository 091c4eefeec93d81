/*
 * Pauses a goal's running counter inside a database transaction. It closes the counter row with an
 * end date and duration, adds that duration to the goal's counterMillis, clears the running
 * counter and marks the goal paused. After the rows are written, it replaces the goal's milestone
 * alarm with a broadcast to MilestoneNotificationReceiver. A missing goal or no running counter is
 * reported to CrashReporter and leaves result false.
 */
package app.scheduler

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import crash.CrashReporter
import app.goal.dao.CounterDao as CounterDao
import kotlin.jvm.internal.Ref.BooleanRef
import notifications.NotificationScheduler
import tech.torbevik.tth.app.receivers.MilestoneNotificationReceiver
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Runs through database.runInTransaction. result.element is set to true only after a running counter was
 * paused and both rows were updated.
 */
class PauseCounterTask(private val controller: CounterController, private val goalId: Int, private val result: BooleanRef) : Runnable {
    override fun run() {
        val goal = controller.database.goalDao.getGoal(goalId)
        if (goal != null) {
            val counterId = goal.currentCounterId
            if (counterId != null) {
                val nowDate = Calendar.getInstance().time
                val counterDao: CounterDao = controller.database.counterDao
                // Throws if the counter row that currentCounterId points to is missing.
                val counterEntity = counterDao.getCounter(counterId)!!
                counterEntity.endDate = nowDate
                // Example: start 10:00:00 and now 10:30:00 give 1,800,000 ms. With counterMillis
                // at 3,600,000, the goal then holds 5,400,000.
                val duration = nowDate.time - counterEntity.startDate!!.time
                counterEntity.duration = duration
                // Clearing currentCounterId marks the goal as not running. A second pause then takes the
                // report branch instead of adding the time twice.
                goal.currentCounterId = null
                goal.paused = true
                goal.counterMillis = (goal.counterMillis + duration)
                controller.database.counterDao.updateEntity(entity = counterEntity)
                controller.database.goalDao.updateGoal(goal)
                // Set before the alarm work. An exception thrown after this line still aborts the
                // transaction, so Room rolls back both updates and rethrows.
                result.element = true
                val context = controller.context
                val goalPosition = goal.id
                NotificationScheduler.cancelAlarm(context, MilestoneNotificationReceiver::class.java, goalPosition)

                // The milestone notification is set to ten seconds from now.
                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                Calendar.getInstance()
                val notifyAt = Calendar.getInstance()
                notifyAt.add(Calendar.SECOND, 10)
                Log.d("NotifScheduler", "Date to notify is lesser than now, this milestone notification will be set to NOW.")
                // Keeps year through minute, sets seconds to 0 and leaves milliseconds alone. For
                // example, 12:00:55.250 plus 10 s is 12:01:05.250, which becomes 12:01:00.250.
                notifyAt.set(notifyAt.get(Calendar.YEAR), notifyAt.get(Calendar.MONTH), notifyAt.get(Calendar.DAY_OF_MONTH),
                        notifyAt.get(Calendar.HOUR_OF_DAY), notifyAt.get(Calendar.MINUTE), 0)
                val receiver = ComponentName(context, MilestoneNotificationReceiver::class.java)
                // Enables the receiver component. DONT_KILL_APP keeps the running process alive
                // after the change.
                context.packageManager.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                val intent = Intent(context, MilestoneNotificationReceiver::class.java)
                intent.putExtra("GoalId", goalPosition)
                val flags = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                // The request code is the goal id plus 300, so id 7 gives 307 and each goal gets
                // its own pending broadcast.
                val broadcast = PendingIntent.getBroadcast(context, goalPosition + 300, intent, flags)
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
                alarmManager.set(AlarmManager.RTC_WAKEUP, notifyAt.timeInMillis, broadcast)
                Log.e("NotifScheduler", "MilestoneNotification #2 set " + format.format(notifyAt.time) + ".")
            } else {
                CrashReporter.recordException(Exception("There is no counter running. It will not be paused."))
            }
        } else {
            CrashReporter.recordException(Exception("Goal was not found (PAUSE action)"))
        }
    }
}
