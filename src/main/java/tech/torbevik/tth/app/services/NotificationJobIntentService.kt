/*
 * Runs notification work on a JobIntentService background thread and picks one of four handlers by
 * the intent action: show the daily progress notification, re-arm its alarm, show a milestone
 * notification for one goal, or show a new-version notice. Handlers may copy a ResultReceiver from
 * the "receiver" extra into a field, and sendResult later posts a fixed bundle to it. The progress
 * path is gated by a once-a-day timestamp in "TTH_PREFS" and by user preferences. It builds one
 * item per active goal from the database, shows them, saves the timestamp and schedules the next
 * alarm. The milestone path compares the goal's stored lastMilestoneHours with the highest
 * milestone reached and writes the new value back after notifying.
 */
package tech.torbevik.tth.app.services

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.provider.Settings
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import models.NotificationItem
import app.progress.Milestones
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit
import notifications.NotificationScheduler
import tech.torbevik.tth.R
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.receivers.ProgressNotificationReceiver

class NotificationJobIntentService : JobIntentService() {
    /**
     * Shared by readReceiver, handleMilestone and sendResult, and nothing here clears it, so a
     * value set by one intent stays for later work items on the same instance that carry no
     * "receiver" extra.
     */
    private var resultReceiver: ResultReceiver? = null
    /**
     * Only overwrites the field when the extra is present; otherwise the earlier value, or null,
     * is kept.
     */
    private fun readReceiver(intent: Intent) {
        if (intent.hasExtra("receiver")) {
            Log.e(TAG, "1.2")
            resultReceiver = intent.getParcelableExtra("receiver")
        }
    }

    /**
     * Does nothing without a receiver; otherwise waits one second on the worker thread, then sends
     * result code 123 with a "data" string, and an interrupt during the wait skips the send.
     */
    private fun sendResult() {
        resultReceiver ?: return
        try {
            Thread.sleep(1000)

            // send some result to UI
            val bundle = Bundle()
            bundle.putString("data", "Showing From NotificationJobIntentService")
            resultReceiver!!.send(123, bundle)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Any exception escaping a handler is caught and logged here, so one failing intent ends its
     * own work item only.
     */
    @SuppressLint("DefaultLocale", "UseSparseArrays")
    override fun onHandleWork(intent: Intent) {
        try {
            Log.d(TAG, "onHandleWork() called with: intent = [$intent]")
            Log.e(TAG, "0")
            // An intent without an action does nothing and sends no result.
            val action = intent.action ?: return
            Log.e(TAG, "1")
            when (action) {
                ACTION_PROGRESS_NOTIFICATION ->                     // Create the notification
                    handleProgress(intent)
                ACTION_SCHEDULE_PROGRESS_NOTIFICATION ->                     // Create the notification
                    handleScheduleProgress(intent)
                ACTION_MILESTONE_NOTIFICATION ->                     // Create the notification
                    handleMilestone(intent)
                ACTION_NEW_VERSION ->                     // Let's show it
                    handleNewVersion(intent)
                else -> {
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error generating notification", e)
        }
    }

    /**
     * Shows the notice without checking any preference or date, then reports to the receiver.
     */
    private fun handleNewVersion(intent: Intent) {
        Log.e(TAG, "1.1")
        readReceiver(intent)
        Log.e(TAG, "1.3")
        val title = resources.getString(R.string.NEW_VERSION_TITLE)
        val message = resources.getString(R.string.NEW_VERSION_1_1)
        NotificationScheduler.showNewVersionNotification(this, title, message)
        sendResult()
    }

    /**
     * Shows nothing; it only re-arms the progress alarm for ProgressNotificationReceiver.
     */
    private fun handleScheduleProgress(intent: Intent) {
        Log.e(TAG, "1.1")
        readReceiver(intent)
        Log.e(TAG, "1.3")
        NotificationScheduler.scheduleProgressNotification(
            this,
            ProgressNotificationReceiver::class.java
        )
        sendResult()
    }

    /**
     * Order: date gate, preference gate, build and show items, store today's timestamp, then
     * reschedule; the early exits either reschedule at once or return without rescheduling.
     */
    private fun handleProgress(intent: Intent) {
        Log.e(TAG, "1.1")
        readReceiver(intent)
        Log.e(TAG, "1.3")
        // Truncated to today's midnight; the same value feeds the day difference and the stored
        // timestamp, so every saved time is a midnight.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // A boot-triggered intent sets the flag to 0, which skips the date check and leads
        // straight to the reschedule-only branch.
        var showNotification = if (intent.getBooleanExtra("BootCompleted",
                false)
        ) 0 else 1 // 0:false, 1:true
        // After a boot the daily check is skipped and no notification is shown
        if (showNotification == 1) {
            try {
                // We aim to show the progress notification once a day
                val prefTTH = getSharedPreferences("TTH_PREFS",
                    Context.MODE_PRIVATE)
                // A null value means no progress notification has been recorded yet.
                val last = prefTTH.getString("LAST_PROGRESS_NOTIFICATION", null)
                val sdf: java.text.DateFormat =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                showNotification = if (last == null) {
                    // First time
                    1 // Show notification
                } else {
                    val lastDate = sdf.parse(last)
                    // Milliseconds are truncated to whole days; e.g. last saved midnight yesterday
                    // gives 86,400,000 ms, so 1 day and show, while a second run today gives 0 and
                    // no show.
                    val diff = TimeUnit.DAYS.convert(calendar.time.time - lastDate!!.time,
                        TimeUnit.MILLISECONDS).toInt()
                    if (diff < 1) {
                        0 // Do not show notification
                    } else {
                        1 // Show notification
                    }
                }
                if (showNotification == 0) {
                    Log.d(TAG, "Progress notification will not be shown!")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error generating notification", e)
                // A parse failure of the stored string ends the method here, before either
                // reschedule call below.
                return
            }
        }
        try {
            // We aim to show the progress notification just if the user wants to (see settings)
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val daily = prefs.getBoolean(getString(R.string.pref_show_daily_notification_id), true)
            // When the user disabled the daily notification or it was already shown today, only
            // the next alarm is set and the receiver is told.
            if (!daily || showNotification == 0) {
                NotificationScheduler.scheduleProgressNotification(
                    this,
                    ProgressNotificationReceiver::class.java
                )
                sendResult()
                return
            }
            val db = AppDatabase.getInstance(this)!!
            val goals = db.goalWithCounterDao.activeGoals
            val items: MutableList<NotificationItem> = ArrayList()

            // We aim to show the progress notification just if params
            // Allow Phrases
            val prefs2 = PreferenceManager.getDefaultSharedPreferences(this)
            val enabledPhrases =
                prefs2.getBoolean(getString(R.string.pref_show_daily_notification_phrases_id), true)
            if (enabledPhrases) {
                // The bound 34 matches the 34 branches below; the initial resource equals case 0,
                // so every drawn value yields a message.
                val random = Random().nextInt(34) // Returns a random value from 0 to 33
                var resource = R.string.PROGRESS_NOTIFICATION_MSG
                when (random) {
                    0 -> resource = R.string.PROGRESS_NOTIFICATION_MSG
                    1 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_2
                    2 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_3
                    3 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_4
                    4 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_5
                    5 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_6
                    6 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_7
                    7 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_8
                    8 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_9
                    9 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_10
                    10 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_11
                    11 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_12
                    12 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_13
                    13 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_14
                    14 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_15
                    15 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_16
                    16 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_17
                    17 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_18
                    18 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_19
                    19 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_20
                    20 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_21
                    21 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_22
                    22 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_23
                    23 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_24
                    24 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_25
                    25 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_26
                    26 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_27
                    27 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_28
                    28 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_29
                    29 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_30
                    30 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_31
                    31 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_32
                    32 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_33
                    33 -> resource = R.string.PROGRESS_NOTIFICATION_MSG_34
                }
                var msg = resources.getString(resource)
                Log.d(TAG, "Resource=$resource, Message=$msg")
                val itemPhrases = NotificationItem(msg)
                items.add(itemPhrases)
            } else {
                // This message is only logged; no item is added, so the list then holds goal
                // entries only.
                val msg = getString(R.string.title_notification_pro_pack)
                Log.d(TAG, "Resource=-1, Message=$msg")
            }
            for (item in goals) {
                // Elapsed time is truncated to whole hours; e.g. 5,400,000 ms gives 1 hour and
                // selects the one-hour text.
                var timeSinceCount =
                    TimeUnit.HOURS.convert(item.elapsedMillis(true), TimeUnit.MILLISECONDS).toInt()
                var msg = ""
                val id = item.goal.id
                val title = item.goal.title
                if (timeSinceCount == 1) {
                    msg = resources.getString(R.string.PROGRESS_NOTIFICATION_TEXT_ONE_HOUR)
                } else {
                    val res = resources.getString(R.string.PROGRESS_NOTIFICATION_TEXT)
                    // Every other count, including 0, is passed as a string into the format
                    // resource.
                    msg = String.format(res, timeSinceCount.toString())
                }
                // Last milestone reached by the elapsed hours
                val milestones = Milestones.all()
                // Stays 1 when the loop breaks before any level is passed, i.e. fewer hours than
                // the first level needs.
                var reachedLevel = 1
                for (level in milestones) {
                    // Relies on all() returning levels with rising hours; e.g. with levels of 24
                    // and 72 hours and 30 elapsed hours, the loop breaks at the 72-hour level and
                    // keeps the 24-hour one.
                    if (Milestones.getHours(level) > timeSinceCount) {
                        break
                    }
                    reachedLevel = level
                }
                val notificationItem =
                    NotificationItem(id, title, msg, Milestones.getIconRes(reachedLevel))
                items.add(notificationItem)
            }
            // Called even with no active goals, in which case the list holds only the phrase item
            // or nothing.
            NotificationScheduler.showProgressNotification(this,
                items,
                getString(R.string.title_notification_pro_pack))
            val sdf2: java.text.DateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
            // Saved in the same pattern the date gate parses; commit() writes synchronously, so
            // the next run already sees today's midnight.
            val timestamp = sdf2.format(calendar.time)
            val prefTTH2 = getSharedPreferences("TTH_PREFS",
                Context.MODE_PRIVATE)
            val prefsEditor = prefTTH2.edit()
            prefsEditor.putString("LAST_PROGRESS_NOTIFICATION",
                timestamp)
            prefsEditor.commit()
            // The analytics term carries the goal count, e.g. "G:3 goals".
            logShownResumeNotification(this, "G:" + goals.size + " goals")
        } catch (e: Exception) {
            Log.e(TAG, "Error generating notification", e)
            return
        }
        try {
            // Kept in its own try so a scheduling failure is logged without undoing the timestamp
            // already saved.
            NotificationScheduler.scheduleProgressNotification(
                this,
                ProgressNotificationReceiver::class.java
            )
            sendResult()
        } catch (e: Exception) {
            Log.e(TAG, "Error generating notification", e)
        }
    }

    /**
     * Reads the receiver like readReceiver but inline, then reports to it on every exit path
     * except an exception.
     */
    private fun handleMilestone(intent: Intent) {
        if (intent.hasExtra("receiver")) {
            resultReceiver = intent.getParcelableExtra("receiver")
        }
        try {
            // We aim to show the milestone notification just if the user wants to (see settings)
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val milestone =
                prefs.getBoolean(getString(R.string.pref_show_milestone_notification_id), true)
            if (!milestone) {
                Log.e(TAG,
                    "Milestone notification: It will not be generated because the used decided not to have it.")
                sendResult()
                return
            }

            // We make sure we have the desired params
            val id = intent.getIntExtra("GoalId", 0)
            if (id <= 0) {
                Log.e(TAG,
                    "Milestone notification: Something is wrong. Param GoalId = 0")
                sendResult()
                return
            }
            val db = AppDatabase.getInstance(this)!!
            val item = db.goalWithCounterDao.getGoal(id)
            if (item == null) {
                Log.e(TAG,
                    "Milestone notification: The goal is not here anymore... maybe it has been deleted")
                sendResult()
                return
            }
            val calendar = Calendar.getInstance()
            val timeSinceCount =
                TimeUnit.MILLISECONDS.toHours(item.elapsedMillis(false)).toInt()
            // These whole hours from elapsedMillis(true) decide the milestone; the figure from
            // elapsedMillis(false) above is not used further here.
            val totalHours =
                TimeUnit.HOURS.convert(item.elapsedMillis(true), TimeUnit.MILLISECONDS).toInt()
            val milestones = Milestones.all()
            var currentMilestone = 1
            for (level in milestones) {
                if (Milestones.getHours(level) > totalHours) {
                    break
                }
                currentMilestone = level
            }
            // Prevents repeats: e.g. stored 24 and current level 24 hours means no notification,
            // while reaching a level needing more hours than stored passes and shows it.
            if (item.goal.lastMilestoneHours >= Milestones.getHours(currentMilestone)) {
                Log.i(TAG,
                    "Milestone notification: No milestones reached for the goal #" + item.goal.id
                )
                sendResult()
                return
            }
            val res = resources.getString(R.string.MILESTONE_NOTIFICATION_CONTENT)
            val msg = String.format(res, getString(Milestones.getTitleRes(currentMilestone)))
            NotificationScheduler.showMilestoneNotification(this,
                item.goal.title,
                msg,
                item.goal.id,
                currentMilestone)
            Log.i(TAG,
                "Milestone notification: Show notification called for event #" + item.goal.id)

            // Finally we update the goal in the repository
            val goal = db.goalDao.getGoal(id)
            goal!!.lastMilestoneHours = Milestones.getHours(currentMilestone)
            db.goalDao.updateGoal(goal)
            sendResult()
        } catch (e: Exception) {
            Log.e(TAG, "Error generating notification", e)
        }
    }

    companion object {
        private const val TAG = "NotifJobIntentSvc"
        /**
         * Private action strings matched in onHandleWork; other values fall into the empty else
         * branch.
         */
        private const val ACTION_PROGRESS_NOTIFICATION = "action.ACTION_PROGRESS_NOTIFICATION"
        private const val ACTION_SCHEDULE_PROGRESS_NOTIFICATION =
            "action.ACTION_SCHEDULE_PROGRESS_NOTIFICATION"
        private const val ACTION_MILESTONE_NOTIFICATION = "action.ACTION_MILESTONE_NOTIFICATION"
        private const val ACTION_NEW_VERSION = "action.NOTIFICATION_NEW_VERSION"

        /**
         * Logs one SELECT_CONTENT event with a fixed item name and the given params as the term;
         * when the "firebase.test.lab" system setting equals "true" nothing is sent, and any
         * exception is only printed.
         */
        fun logShownResumeNotification(context: Context, params: String) {
            try {
                val testLabSetting = Settings.System.getString(context.contentResolver,
                    "firebase.test.lab")
                if ("true" == testLabSetting) {
                    // Running in Firebase Test Lab: nothing is logged
                } else {
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.TERM, params)
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_NotificationPRO_Shown")
                    FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
