/*
 * Keeps an ongoing notification that shows the elapsed time of one active goal, with buttons to
 * pause, resume or move to the next goal. startGoalService starts the service, and onStartCommand
 * builds the channel and notification builder, posts a bare foreground notification and schedules
 * widget refreshes. Later refreshes arrive as the DEF_ACTION_UPDATE_NOTIFICATION_CONTENT broadcast
 * and go through updateNotification, which renders the goal named by currentGoalId. Notification
 * buttons fire broadcasts to GoalRunningWorkReceiver, which changes counters on the background
 * executor, sets currentGoalId and asks for a refresh. The companion fields jobReady and
 * currentGoalId are process-wide state shared by both receivers and every service instance.
 */
package tech.torbevik.tth.app.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager

import java.util.Calendar
import java.util.Timer

import tech.torbevik.tth.R
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.ui.SplashActivity

import executor.BackgroundExecutor
import crash.CrashReporter
import app.scheduler.CounterController
import app.pro.ProStatus
import app.settings.PreferenceStore
import widgets.WidgetUpdateTask

/**
 * A started, unbound service that stays in the foreground until stopGoalService runs, which
 * updateNotification also calls once no active goals remain.
 */
class GoalRunningWorkService: Service()
{

    /**
     * Launcher of this service.
     */
    companion object ServiceLauncher {

        /**
         * Flag that indicates if there is a job undone (false) or not (true).
         */
        var jobReady = true


        /**
         * Goal shown in the notification; 0 means none is chosen, so the next updateNotification
         * falls back to the first active goal.
         */
        var currentGoalId = 0


        /**
         * Method that creates the [PendingIntent] used in [RemoteViews].
         * @param pContext The current [Context] in use.
         * @param pAction The action to be executed when the associated view is clicked.
         * @param pGoalId The id associated to the goal to which the action is associated to.
         * It can be null if the goal is already defined in [currentGoalId].
         * @return The created [PendingIntent].
         */
        fun createActionIntent(pContext: Context, pAction: String, pGoalId: Int?): PendingIntent {

            // The receiver is named by class, so delivery depends on the component rather than on
            // matching an intent filter.
            val explicitViewIntent = Intent(pContext, GoalRunningWorkReceiver::class.java)

            explicitViewIntent.action = pAction

            // With a null id no extra is added, and the receiver then keeps goalId at 0.
            pGoalId?.let {
                explicitViewIntent.putExtra("goalId", it)
            }

            // The request code is always 0 and extras do not take part in PendingIntent matching,
            // so every intent with the same action shares one PendingIntent, and
            // FLAG_UPDATE_CURRENT makes the last goal id written win.
            var flags = PendingIntent.FLAG_UPDATE_CURRENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                // From Android 12 a PendingIntent must state its mutability, so the immutable flag
                // is added only there.
                flags = flags or PendingIntent.FLAG_IMMUTABLE
            }

            return PendingIntent.getBroadcast(pContext, 0, explicitViewIntent, flags)

        }


        /**
         * Opens the app on the goal: an activity PendingIntent, as a notification may not start
         * activities from a receiver.
         */
        fun createOpenIntent(pContext: Context, goalId: Int): PendingIntent {

            // Goes through the splash screen, which reads GO_TO and goalId to reach the goal
            // detail.
            val activityNewDetailIntent = Intent(pContext, SplashActivity::class.java)
            activityNewDetailIntent.putExtra("GO_TO", "DetailActivity")
            activityNewDetailIntent.putExtra("goalId", goalId)
            // NEW_TASK with CLEAR_TASK starts the splash in a fresh task and clears whatever
            // activities that task held.
            activityNewDetailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            // Using goalId as the request code gives each goal its own PendingIntent, so one
            // goal's extras never overwrite another's.
            return PendingIntent.getActivity(pContext, goalId, activityNewDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        }


        /**
         * Method that starts the running goal service.
         * @param pContext The current [Context] in use.
         * @param pGoalId The goal id associated to the service.
         */
        @JvmStatic
        fun startGoalService(pContext: Context, pGoalId: Int)
        {

            // onStartCommand reads this extra back into currentGoalId.
            val intent = Intent(pContext, GoalRunningWorkService::class.java).apply {putExtra("goalId", pGoalId)}

            // On O and later startForegroundService obliges the service to call startForeground
            // soon, which onStartCommand does in its non-update branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                pContext.startForegroundService(intent)
            }
            else
            {
                pContext.startService(intent)
            }

            Log.e("GoalRunningWorkSvc", ">> startService called.")

        }


        /**
         * Stopping leads to onDestroy, which cancels the widget timer and unregisters the refresh
         * receiver.
         */
        @JvmStatic
        fun stopGoalService(pContext: Context)
        {

            pContext.stopService(Intent(pContext, GoalRunningWorkService::class.java))

            // Cleared here and again in onDestroy so no goal id outlives the service.
            currentGoalId = 0

            Log.d("GoalRunningWorkSvc", ">> stopService called.")

        }

    }


    /**
     * BroadcastReceiver responsible for handling the events created by the user when interacting with a goal in the notification.
     */
    class GoalRunningWorkReceiver: BroadcastReceiver()
    {

        /**
         * Every action's work runs on BackgroundExecutor, so onReceive returns before the database
         * calls and broadcasts finish.
         */
        override fun onReceive(pContext: Context, pIntent: Intent)
        {

            var goalId = 0

            // A missing extra leaves goalId at 0; the Next button never sends one.
            if (pIntent.extras != null && pIntent.extras!!.containsKey("goalId"))
            {
                goalId = pIntent.getIntExtra("goalId", 0)
            }

            when(pIntent.action)
            {

                "GRWS_ACTION_PLAY_CLICK" ->
                {

                    // When the free-user check fails nothing is resumed, but the list, goal and
                    // notification refresh broadcasts below still go out.
                    BackgroundExecutor.execute {

                        // A free user may run one goal at a time.
                        if (ProStatus.isPro || AppDatabase.getInstance(pContext)!!.goalDao.runningGoalCount < 1) CounterController(pContext).resumeCounter(goalId)

                        // refresh the screen and the goal to indicate that a current counter was created.
                        pContext.sendBroadcast(Intent("BROADCAST_UPDATE_GOAL_LIST"))
                        pContext.sendBroadcast(Intent("BROADCAST_UPDATE_GOAL").apply {putExtra("goalId", goalId)})

                        // reset the content of the notification and leave the service mode on.
                        currentGoalId = 0
                        // Clearing currentGoalId first makes updateNotification fall back to the
                        // first active goal and store index 0.
                        pContext.sendBroadcast(Intent("DEF_ACTION_UPDATE_NOTIFICATION_CONTENT"))

                    }

                }

                "GRWS_ACTION_PAUSE_CLICK" ->
                {

                    BackgroundExecutor.execute {

                        try
                        {

                            // Any exception from pausing is logged and reported, and the
                            // notification refresh after the catch runs in every case.
                            CounterController(pContext).pauseCounter(goalId)

                            Log.i("GoalRunningWorkSvc", "Counter paused.")

                            pContext.sendBroadcast(Intent("BROADCAST_UPDATE_GOAL_LIST"))
                            pContext.sendBroadcast(Intent("BROADCAST_UPDATE_GOAL").apply {putExtra("goalId", goalId)})

                        }
                        catch (e: Exception)
                        {
                            Log.e("GoalRunningWorkSvc", "Error pausing a counter.", e)
                            CrashReporter.report("GoalRunningWorkSvc: Error pausing a counter.", e)
                        }

                        // reset the content of the notification.
                        currentGoalId = 0
                        pContext.sendBroadcast(Intent("DEF_ACTION_UPDATE_NOTIFICATION_CONTENT"))

                    }

                }

                "GRWS_NEXT_GOAL_CLICK" ->
                {

                    Log.d("GoalRunningWorkSvc","GoalRunningWorkReceiver action DEF_NEXT_GOAL_CLICK fired.")

                    BackgroundExecutor.execute {

                        val prefs = PreferenceStore()

                        var index = -1
                        var newGoalId = 0

                        val appDb = AppDatabase.getInstance(pContext)!!

                        // The int stored under key 30 holds the position of the goal shown; -1
                        // means none, so the walk starts at 0, otherwise it moves one ahead, for
                        // example stored 2 tries index 3.
                        index = prefs.getInt(pContext, 30, -1)
                        index = if (index==-1) 0 else index + 1

                        var nextGoalId = appDb.goalDao.goalIdAt(index)
                        // Past the end, the walk wraps to the first goal at index 0; with three
                        // goals and stored 2, goalIdAt(3) is null, so the first goal is chosen.
                        if (nextGoalId == null)
                        {
                            nextGoalId = appDb.goalDao.firstGoalId
                            index = 0
                        }

                        if (nextGoalId != null)
                        {
                            prefs.saveInt(pContext, 30, index)
                            prefs.saveInt(pContext, 31, nextGoalId)
                            newGoalId = nextGoalId
                        }
                        else
                        {
                            // With no goal at all the index goes back to -1 and id 0 is stored, so
                            // the refresh picks the first active goal or stops the service.
                            prefs.saveInt(pContext, 30, -1)
                            prefs.saveInt(pContext, 31, newGoalId)
                        }

                        // If the chosen goal is not among the active goals, updateNotification
                        // replaces it with the first active one.
                        currentGoalId = newGoalId

                        pContext.sendBroadcast(Intent("DEF_ACTION_UPDATE_NOTIFICATION_CONTENT"))

                    }

                }

                else ->
                {
                }

            }

        }

    }


    /**
     * Inner so it can call this service's updateNotification; it lives only between registration
     * in onCreate and unregistration in onDestroy.
     */
    inner class UpdateNotificationReceiver: BroadcastReceiver() {

        override fun onReceive(pContext: Context?, pIntent: Intent?) {

            Log.e("GoalRunningWorkSvc", "############################### ::: ON RECEIVE")

            when (pIntent?.action)
            {

                "DEF_ACTION_UPDATE_NOTIFICATION_CONTENT" ->
                {

                    Log.e("GoalRunningWorkSvc", ">> broadCastReceiver.onReceive -> DEF_ACTION_UPDATE_NOTIFICATION_CONTENT")

                    updateNotification()

                }

            }

        }

    }


    /**
     * One instance per service, so the object registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private val updateReceiver: UpdateNotificationReceiver = UpdateNotificationReceiver()


    /**
     * Synchronized on the service so checking and clearing jobReady is atomic; the lock is
     * released once the work is queued, and requests arriving before the background block restores
     * jobReady are dropped, not queued. notificationBuilder must already be set by onStartCommand,
     * or the !! below throws.
     */
    @SuppressLint("LongLogTag")
    @Synchronized
    fun updateNotification()
    {

        if (jobReady)
        {

            Log.d("GoalRunningWorkSvc", "The job will be processed.")

            // Cleared under the lock and restored only at the end of the background block.
            jobReady = false

            BackgroundExecutor.execute {

                val appDb = AppDatabase.getInstance(this@GoalRunningWorkService)!!
                val goals = appDb.goalWithCounterDao.activeGoals

                if (goals.isEmpty())
                {
                    stopGoalService(this@GoalRunningWorkService)
                }
                else
                {

                    // currentGoalId is kept only when nonzero and still active; otherwise the
                    // first active goal is shown, and index 0 with its id is stored under keys 30
                    // and 31 so the Next walk continues from there.
                    if (!(currentGoalId != 0 && goals.any {it.goal.id == currentGoalId}))
                    {

                        currentGoalId = goals[0].goal.id

                        val prefs = PreferenceStore()
                        prefs.saveInt(this@GoalRunningWorkService, 30, 0)
                        prefs.saveInt(this@GoalRunningWorkService, 31, currentGoalId)

                    }

                    // Renders the goal whose id equals currentGoalId, which the step above ensures
                    // is in the list.
                    for (goal in goals)
                    {

                        if (goal.goal.id == currentGoalId)
                        {

                            // Decides whether the Next button shows and whether the count suffix
                            // is added to the text.
                            val multipleGoals = goals.size > 1

                            val remoteView = RemoteViews(this@GoalRunningWorkService.packageName, R.layout.notification_goal_running_expanded)

                            remoteView.setViewVisibility(R.id.llCounter, View.VISIBLE)

                            PreferenceManager.getDefaultSharedPreferences(this@GoalRunningWorkService)

                            this@GoalRunningWorkService.getString(R.string.pref_dark_mode_id)

                            remoteView.setTextViewText(R.id.lblTitle, goal.goal.title)

                            val hours: Int
                            val minutes: Int
                            val seconds: Int
                            var milliseconds = "00"

                            val currentTime = Calendar.getInstance().time

                            val counter = goal.counter

                            if (counter != null)
                            {

                                // A counter means the goal is counting, so time is measured live
                                // from its start date; diff 3,725,000 ms gives hours 1, minutes 2,
                                // seconds 5.
                                val diff = currentTime.time - counter.startDate!!.time

                                // Hours are not capped, so 100 hours shows as "100".
                                hours = (diff / (60 * 60 * 1000)).toInt()
                                minutes = ((diff % (60 * 60 * 1000)) / (60 * 1000)).toInt()
                                seconds = (((diff % (60 * 60 * 1000)) % (60 * 1000)) / 1000).toInt()

                                // The live case shows the flipper views and hides the plain
                                // labels; milliseconds stays "00", so both millisecond flippers
                                // show child 0.
                                remoteView.setViewVisibility(R.id.llVFSeconds, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.llVFMilliseconds, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.lblCounterSeconds, View.GONE)
                                remoteView.setViewVisibility(R.id.lblCounterMilliseconds, View.GONE)

                                // While counting, the button sends the pause action for this goal.
                                remoteView.setOnClickPendingIntent(R.id.btnPlayPause, createActionIntent(this@GoalRunningWorkService, "GRWS_ACTION_PAUSE_CLICK", currentGoalId))

                            }
                            else
                            {

                                // Without a counter the time comes from goal.elapsedMillis and is
                                // shown as static text, including two millisecond digits.
                                val diff = goal.elapsedMillis(false)

                                hours = (diff / (60 * 60 * 1000)).toInt()
                                minutes = ((diff % (60 * 60 * 1000)) / (60 * 1000)).toInt()
                                seconds = (((diff % (60 * 60 * 1000)) % (60 * 1000)) / 1000).toInt()

                                // Keeps the first two digits of the millisecond remainder, padded
                                // to three digits so indexes 0 and 1 below always exist; for
                                // example, diff % 1000 = 456 gives "45".
                                milliseconds = (diff % 1000).toInt().toString().padStart(3, '0').substring(0, 2)

                                remoteView.setViewVisibility(R.id.llVFSeconds, View.GONE)
                                remoteView.setViewVisibility(R.id.llVFMilliseconds, View.GONE)
                                remoteView.setViewVisibility(R.id.lblCounterSeconds, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.lblCounterMilliseconds, View.VISIBLE)

                                // When not counting, the button sends the play action for this
                                // goal.
                                remoteView.setOnClickPendingIntent(R.id.btnPlayPause, createActionIntent(this@GoalRunningWorkService, "GRWS_ACTION_PLAY_CLICK", currentGoalId))

                            }

                            remoteView.setTextViewText(R.id.lblCounterHours, hours.toString().padStart(2, '0'))
                            remoteView.setTextViewText(R.id.lblCounterMinutes, minutes.toString().padStart(2, '0'))

                            // Padding and parsing again gives back seconds itself, so the flipper
                            // moves to child number 0 to 59.
                            remoteView.setInt(R.id.vfCounterSeconds, "setDisplayedChild", seconds.toString().padStart(2, '0').toInt())
                            // Each character of milliseconds is one digit from 0 to 9, used as the
                            // child index of its own flipper.
                            remoteView.setInt(R.id.vfCounterMilliseconds00, "setDisplayedChild", milliseconds[0].toString().toInt())
                            remoteView.setInt(R.id.vfCounterMilliseconds01, "setDisplayedChild", milliseconds[1].toString().toInt())

                            // Flippers and labels are both always filled; the visibility set above
                            // decides which pair is seen.
                            remoteView.setTextViewText(R.id.lblCounterSeconds, seconds.toString().padStart(2,'0'))
                            remoteView.setTextViewText(R.id.lblCounterMilliseconds, milliseconds)

                            if (goal.goal.paused)
                            {
                                remoteView.setViewVisibility(R.id.imgPaused, View.VISIBLE)
                            }
                            else
                            {
                                remoteView.setViewVisibility(R.id.imgPaused, View.GONE)
                            }

                            if (multipleGoals)
                            {
                                remoteView.setViewVisibility(R.id.btnNext, View.VISIBLE)
                            }
                            else
                            {
                                remoteView.setViewVisibility(R.id.btnNext, View.GONE)
                            }

                            // Tapping the body opens the app on this goal, while Next carries no
                            // goal id because the receiver works from the stored index.
                            remoteView.setOnClickPendingIntent(R.id.llContainer, createOpenIntent(this@GoalRunningWorkService, currentGoalId))
                            remoteView.setOnClickPendingIntent(R.id.btnNext, createActionIntent(this@GoalRunningWorkService, "GRWS_NEXT_GOAL_CLICK", null))

                            // Reuses the builder from onStartCommand, so its icon, channel,
                            // ongoing flag and content intent carry over.
                            notificationBuilder!!.setCustomBigContentView(remoteView)
                            notificationBuilder!!.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                            notificationBuilder!!.setContentTitle(goal.goal.title)
                            // With three active goals the text is the counting label followed by "
                            // (3)".
                            notificationBuilder!!.setContentText("${this@GoalRunningWorkService.resources.getString(R.string.lbl_counting)}${if (multipleGoals) {" (${goals.size})"} else {""}}")

                            val notificationManager = this@GoalRunningWorkService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            // Same id as startForeground, so this replaces the foreground
                            // notification instead of adding a second one.
                            notificationManager.notify(R.string.lbl_running_work_service, notificationBuilder!!.build())

                        }

                    }

                }

                // Runs after every refresh, including the one that stops the service for lack of
                // active goals.
                if (WidgetUpdateJobIntentService.enqueueUpdate(this@GoalRunningWorkService))
                {
                    Log.d("GoalRunningWorkSvc", "Some widgets will be updated soon.")
                }

                // Reopens the gate so the next refresh request is processed.
                jobReady = true

            }

        }
        else
        {
            // Requests that arrive while jobReady is false are discarded here.
            Log.d("GoalRunningWorkSvc", "The job will NOT be processed. No key to process it!")
        }

    }


    /**
     * Null until onStartCommand's start branch builds it.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Runs WidgetUpdateTask for this service instance; once cancelled in onDestroy it cannot
     * schedule again.
     */
    private val timer = Timer()

    override fun onBind(intent: Intent): IBinder? {

        return null

    }


    override fun onCreate() {

        super.onCreate()

        // Receives the refresh broadcasts that GoalRunningWorkReceiver sends after every action.
        registerReceiver(updateReceiver, IntentFilter("DEF_ACTION_UPDATE_NOTIFICATION_CONTENT"))

    }


    override fun onDestroy() {

        // Stops the periodic widget task before the service goes away.
        timer.cancel()

        currentGoalId = 0

        unregisterReceiver(updateReceiver)

        Log.d("GoalRunningWorkSvc", "Service destroyed.")

        super.onDestroy()

    }


    @SuppressLint("LongLogTag")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // The update action clears the current goal so the first active one is shown, then
        // refreshes; it does no foreground setup, so the builder must exist from an earlier start.
        if (intent?.action != null && intent.action == "DEF_ACTION_UPDATE_NOTIFICATION_CONTENT")
        {
            Log.e("GoalRunningWorkSvc", ">> onStartCommand -> DEF_ACTION_UPDATE_NOTIFICATION_CONTENT")

            currentGoalId = 0

            updateNotification()

        }
        else
        {

            // check if a goal id was sent in the intent.
            currentGoalId = intent!!.getIntExtra("goalId", 0)

            // A channel is needed on O and later; IMPORTANCE_MIN with no sound keeps the ongoing
            // notification quiet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {

                // create the NotificationChannel.
                val channelId = "Goal running BG Work"
                val channelName = "Goal running service"
                val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN).apply {

                    setSound(null, null)

                }

                val notificationManager = getSystemService(NotificationManager::class.java)
                notificationManager.createNotificationChannel(channel)

            }

            // create the PendingIntent.
            val notificationIntent = Intent(this, SplashActivity::class.java)
            // Tapping the bare notification opens the splash screen; the rendered layout later
            // adds its own tap target for the goal.
            val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {PendingIntent.FLAG_IMMUTABLE} else {PendingIntent.FLAG_UPDATE_CURRENT})

            // The channel id must match the one created above, or the notification has no channel
            // on O and later.
            notificationBuilder = NotificationCompat.Builder(this, "Goal running BG Work").apply {

                setSmallIcon(R.mipmap.ic_launcher)
                setOngoing(true)
                priority = Notification.PRIORITY_MIN
                setContentIntent(pendingIntent)

            }

            // run the service in the foreground with the initial notification.
            startForeground(R.string.lbl_running_work_service, notificationBuilder!!.build())

            Log.d("GoalRunningWorkSvc", ">> startForeground called.")

            // Widget scheduling runs off the main thread; failures are reported, and jobReady is
            // reopened afterwards in either case.
            BackgroundExecutor.execute {

                val widgetUpdateTask = WidgetUpdateTask(this)

                try {

                    Log.i("GoalRunningWorkSvc", "The widgets will be updated every 5000 ms")

                    // The first run is immediate, then one every 5000 ms on the timer's own
                    // thread.
                    timer.scheduleAtFixedRate(widgetUpdateTask, 0L, 5000L)

                } catch (e: Exception) {
                    CrashReporter.report("Error setting timer to update widgets.", e)
                }

                jobReady = true

                Log.d("GoalRunningWorkSvc", "setJobTimer called. Job defined!")

            }

        }

        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed, so startGoalService must run again to bring the notification back.
        return START_NOT_STICKY

    }

}
