/*
 * Builds and posts the app's progress, new-version and milestone notifications, and schedules the
 * one-shot broadcast alarms that lead to them. Each show method creates its channel on Android O
 * and later, wraps an activity launch in a TaskStackBuilder pending intent and posts under a fixed
 * or goal-derived id, so a repeat call replaces the earlier notification with that id. Each
 * schedule method first calls cancelAlarm, then re-enables the receiver component and sets an
 * RTC_WAKEUP alarm. cancelAlarm must derive the same broadcast request code the scheduler used
 * (101 or 102), or the cancel matches nothing.
 */
package notifications

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.preference.PreferenceManager
import app.progress.Milestones

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import tech.torbevik.tth.R
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.architecture.ui.SplashActivity
import tech.torbevik.tth.app.receivers.NewVersionNotificationReceiver
import tech.torbevik.tth.app.receivers.ProgressNotificationReceiver

import utils.BitmapUtils

import models.NotificationItem

/**
 * Holds no fields; every method works only through the Context it is given, the system services
 * and the shared preferences it reads.
 */
object NotificationScheduler {

    /**
     * Posts one messaging-style notification in which each goal is a message from its own bot
     * Person, and goalSetNotificationTitle is both the content title and the name of the
     * conversation's user; an empty list posts nothing.
     */
    fun showProgressNotification(context: Context, lstNotificationGoals: List<NotificationItem>, goalSetNotificationTitle: String?) {
        Log.d("NotifScheduler", "showProgressNotification called.")

        if (lstNotificationGoals.isNotEmpty()) {
            var count = 0
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("FromNotification", true)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            val stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addParentStack(MainActivity::class.java)
            stackBuilder.addNextIntent(intent)

            // On S and later only FLAG_IMMUTABLE is passed; on older versions FLAG_UPDATE_CURRENT
            // rewrites the extras of an existing pending intent with request code 101.
            val pendingIntent = stackBuilder.getPendingIntent(
                101,
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
                    PendingIntent.FLAG_IMMUTABLE
                else PendingIntent.FLAG_UPDATE_CURRENT
            )
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "TTH_Notification_progress_Channel_id"
            val notificationBuilder = NotificationCompat.Builder(context, channelId)

            // Channels exist only from O onward; creating a channel whose id already exists keeps
            // its user settings and does not duplicate it, so calling this every time is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "Progress notifications",
                    NotificationManager.IMPORTANCE_HIGH
                )
                notificationManager.createNotificationChannel(channel)
            }
            // Create Person object
            val person: Person = Person.Builder()
                .setName(goalSetNotificationTitle)
                .build()
            val notificationStyle = NotificationCompat.MessagingStyle(person)

            // MessagingStyle shows messages in the order they are added, so reversing puts the
            // first input goal last: [A, B, C] is added as C, B, A.
            val lstNotificationGoalsSorted = lstNotificationGoals.reversed()

            lstNotificationGoalsSorted.forEach { goal ->
                val text = goal.text
                // Every message is stamped with the current time, so they share nearly the same
                // timestamp and their order comes only from the order they are added.
                val timestamp = Date().getTime()
                // Create Person object
                val person: Person = Person.Builder()
                    .setName(goal.name).setKey(goal.id.toString()).setIcon(
                        IconCompat.createWithResource(context.resources, context.packageName, goal.iconRes)
                    )
                    .setBot(true)
                    .setImportant(true)
                    .build()
                // Each sender is keyed by the goal id and carries the goal's icon resource, so
                // goals with equal names still show as separate senders.
                val message = NotificationCompat.MessagingStyle.Message(text, timestamp, person)
                notificationStyle.addMessage(message)
                // Character total used only for the log below; a goal named "Run" with text "5 km"
                // adds 3 + 4 = 7.
                count += goal.name.length + goal.text.length

            }


            // Marking it a group conversation with an empty title lets each sender's name appear
            // beside its message.
            notificationStyle.setGroupConversation(true).setConversationTitle("")

            Log.d("NotifScheduler", ">>>>>>>>>>>>>>>>>>> Show notification containing $count characters.")

            notificationBuilder
                .setContentTitle(goalSetNotificationTitle)
                .setAutoCancel(true)
                .setSound(sound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentIntent(pendingIntent)
                .setStyle(notificationStyle)

            // Fixed id 101 replaces any progress notification still showing instead of stacking a
            // new one.
            notificationManager.notify(101, notificationBuilder.build())
        } else {
            Log.d(
                "NotifScheduler",
                "(showNotification) lstNotificationGoals.size == 0. No notification needed."
            )
        }
    }

    /**
     * Posts an expandable text notification that opens SplashActivity; title and content may be
     * null, in which case those fields stay empty.
     */
    fun showNewVersionNotification(context: Context, title: String?, content: String?) {

        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val intent = Intent(context, SplashActivity::class.java)
        intent.putExtra("FromNotification", true)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(SplashActivity::class.java)
        stackBuilder.addNextIntent(intent)

        // Request code 102 keeps this pending intent apart from the progress notification's 101.
        val pendingIntent = stackBuilder.getPendingIntent(
            102,
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
                PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "TTH_Notification_Channel_id"
        val notificationBuilder = NotificationCompat.Builder(context, channelId)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "New version notifications",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        // Despite its name, this is a BigTextStyle, so the expanded view shows the full content
        // rather than one truncated line.
        val pictureStyle = NotificationCompat.BigTextStyle()
        pictureStyle.setBigContentTitle(title)
        pictureStyle.bigText(content)
        pictureStyle.setSummaryText("")

        // The large icon is a vector drawable rendered to a bitmap by BitmapUtils, since
        // notifications need a bitmap there.
        notificationBuilder
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setSound(sound)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapUtils().bitmapFromVector(context, R.drawable.ic_new))
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setContentIntent(pendingIntent)
            .setStyle(pictureStyle)

        // Fixed id 102, so a newer new-version notification replaces the older one.
        notificationManager.notify(102, notificationBuilder.build())

    }

    /**
     * Sets the next daily alarm for the given receiver at the hour stored in settings, pushed to
     * tomorrow if that hour has passed or a progress notification was already recorded recently.
     */
    fun scheduleProgressNotification(ctx: Context, receiver: Class<*>) {
        // Clears any pending alarm first; this also disables the receiver, which is enabled again
        // below.
        cancelAlarm(ctx, receiver, 0)

        val sdf_yyyyMMddHHmmssSSS = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        var isReceivedProgressNotificationToday = false
        // Only ProgressNotificationReceiver consults the last-shown date; any other receiver is
        // scheduled on the hour alone.
        if(receiver == ProgressNotificationReceiver::class.java) {
            val sharedPref =
                ctx.getSharedPreferences(
                    "TTH_PREFS",
                    Context.MODE_PRIVATE
                )
            val lastProgressNotificationDate =
                sharedPref.getString("LAST_PROGRESS_NOTIFICATION", null)
            // The stored value must match the yyyy-MM-dd HH:mm:ss.SSS pattern above, or parse
            // throws.
            if (lastProgressNotificationDate != null) {

                // Truncates now to today's midnight, which is the reference point for the day
                // count.
                val currentDate = Calendar.getInstance()
                currentDate.set(Calendar.HOUR_OF_DAY, 0)
                currentDate.set(Calendar.MINUTE, 0)
                currentDate.set(Calendar.SECOND, 0)
                currentDate.set(Calendar.MILLISECOND, 0)
                val hrd =
                    sdf_yyyyMMddHHmmssSSS.parse(lastProgressNotificationDate)
                // Whole days from the last notification to today's midnight, truncated toward
                // zero. Yesterday 10:00 gives 14 h, so 0 days; today 08:00 gives minus 8 h, also
                // 0; two days ago 10:00 gives 38 h, so 1. Any value after yesterday's midnight
                // counts as received today.
                val days = TimeUnit.DAYS.convert(
                    currentDate.time.time - hrd!!.time,
                    TimeUnit.MILLISECONDS
                ).toInt()
                if (days < 1)
                    isReceivedProgressNotificationToday = true
            }
        }
        val calendar = Calendar.getInstance()
        val settingsPrefs = PreferenceManager.getDefaultSharedPreferences(ctx)
        // Only the hour of the "HH:mm" setting is used: "08:30" becomes 8 and the minutes are
        // dropped; with no setting saved the default "10:00" gives 10.
        val showDailyNotificationAlarmAt = settingsPrefs.getString(
            ctx.getString(R.string.pref_show_daily_notification_alarm_at_id),
                "10:00"
            )!!.split(":")[0].toInt()

        // With the hour at 10: at 11:00 the alarm goes to tomorrow 10:00; at 09:00 with nothing
        // recorded it stays today 10:00.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= showDailyNotificationAlarmAt || isReceivedProgressNotificationToday) {
            // If the alarm hour has already been reached today, or the progress notification was received today, set for the next day
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        // Keeps the chosen date, sets the alarm hour and zero minutes and seconds; milliseconds
        // keep whatever value the current time had.
        calendar.set(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            showDailyNotificationAlarmAt,
            0,
            0
        )

        // Enable receiver
        val receiverComponent = ComponentName(ctx, receiver)
        // DONT_KILL_APP changes the component state without stopping the running app process.
        ctx.packageManager.setComponentEnabledSetting(
            receiverComponent,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )

        // Pending intent for the alarm
        val alarmIntent = Intent(ctx, receiver)

        // Request code 101 is the one cancelAlarm maps ProgressNotificationReceiver to.
        val pendingIntentRequestCode = 101
        val pendingIntent = PendingIntent.getBroadcast(
            ctx,
            pendingIntentRequestCode,
            alarmIntent,
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
                PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Set up the alarm using AlarmManager
        val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // A one-shot alarm, not a repeating one; it wakes the device, and on newer API levels the
        // system may deliver it somewhat late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
        Log.e(
            "NotifScheduler", "ProgressNotification #2 set " + sdf_yyyyMMddHHmmssSSS.format(
                calendar.time
            )+".")
    }

    // Shows a milestone notification that opens the app on the given goal
    fun showMilestoneNotification(
        context: Context,
        title: String,
        content: String?,
        goalId: Int,
        level: Int
    ) {
        // Posts a milestone notification for one goal, using the level's icon and a goal-specific
        // id.
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Create an intent to open the goal window
        val intent = Intent(context, SplashActivity::class.java)
        intent.putExtra("FromNotification", true)
        intent.putExtra("GoalId", goalId) // Pass the goal ID to the intent
        // CLEAR_TASK with NEW_TASK starts the launch in a fresh task, so the splash screen opens
        // over nothing left from earlier.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(SplashActivity::class.java)
        stackBuilder.addNextIntent(intent)

        // A per-goal request code keeps each goal's GoalId extra apart: goal 7 uses 307, so it
        // does not share a pending intent with goal 8.
        val pendingIntent = stackBuilder.getPendingIntent(
            300 + goalId,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A separate channel from progress and new-version notifications, so users can silence
        // milestones on their own.
        val channelId = "CDT_Notification_progress_Channel_id"
        val notificationBuilder = NotificationCompat.Builder(context, channelId)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Milestone notification",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        val pictureStyle = NotificationCompat.BigTextStyle()
        pictureStyle.setBigContentTitle(title)
        pictureStyle.bigText(content)
        pictureStyle.setSummaryText("")

        // The large icon comes from the milestone level through Milestones.getIconRes.
        notificationBuilder
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setSound(sound)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(
                BitmapUtils().bitmapFromVector(
                    context,
                    Milestones.getIconRes(level)
                )
            )
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setContentIntent(pendingIntent) // Set the new pending intent
            .setStyle(
                pictureStyle
            )

        // One notification per goal: a later milestone for the same goal replaces the earlier one,
        // while other goals keep theirs.
        notificationManager.notify(300 + goalId, notificationBuilder.build())
    }

    /**
     * Disables the receiver and cancels its alarm by building a broadcast pending intent equal to
     * the one used when scheduling.
     */
    fun cancelAlarm(context: Context, receiver: Class<*>, requestCodeOffset: Int) {
        // Disable the receiver
        val receiverComponent = ComponentName(context, receiver)
        context.packageManager.setComponentEnabledSetting(
            receiverComponent,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )

        // Show notification intent
        val alarmIntent = Intent(context, receiver)
        // The offset only applies to receivers without a fixed request code
        val pendingIntentRequestCode =
            (if (receiver == ProgressNotificationReceiver::class.java) 101
            else if (receiver == NewVersionNotificationReceiver::class.java) 102
            else 300).let {
                if (it != 300) it
                else it + requestCodeOffset
            }
        // Without FLAG_NO_CREATE this creates the pending intent if none existed, which is
        // harmless because it is cancelled right away.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            pendingIntentRequestCode,
            alarmIntent,
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
                PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Cancel the existing alarm
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // AlarmManager removes any alarm whose intent matches this one by component and request
        // code.
        alarmManager.cancel(pendingIntent)
        // Cancelling the pending intent itself means the next getBroadcast call builds a fresh
        // one.
        pendingIntent.cancel()
    }

    /**
     * Sets the new-version alarm for the current time, so the receiver fires almost at once rather
     * than at a set hour.
     */
    fun scheduleNewVersionNotification(ctx: Context, receiver: Class<*>) {
        cancelAlarm(ctx, receiver, 0)

        // Never advanced, so the trigger time is now.
        val calendar = Calendar.getInstance()

        // Enable receiver
        val receiverComponent = ComponentName(ctx, receiver)
        ctx.packageManager.setComponentEnabledSetting(
            receiverComponent,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )

        // Pending intent for the alarm
        val alarmIntent = Intent(ctx, receiver)

        // Request code 102 is the one cancelAlarm maps NewVersionNotificationReceiver to.
        val pendingIntentRequestCode = 102
        val pendingIntent = PendingIntent.getBroadcast(
            ctx,
            pendingIntentRequestCode,
            alarmIntent,
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
                PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Set up the alarm using AlarmManager
        val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Because the trigger time has already been reached, AlarmManager delivers the broadcast
        // right away.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
        Log.e("NotifScheduler", "NewVersionNotification #3 set.")
    }


}
