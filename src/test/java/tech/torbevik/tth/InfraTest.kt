package tech.torbevik.tth

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.model.Task
import app.pro.ProStatus
import app.scheduler.CounterController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.app.Application
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.ui.widgets.TTHGoalWidget2
import tech.torbevik.tth.app.architecture.ui.widgets.TTHGoalWidget4
import tech.torbevik.tth.app.architecture.ui.widgets.WidgetGoalSelectionActivity
import tech.torbevik.tth.app.receivers.AppOptimizationReceiver
import tech.torbevik.tth.app.receivers.NewVersionNotificationReceiver
import tech.torbevik.tth.app.receivers.ProgressNotificationReceiver
import tech.torbevik.tth.app.services.AppOptimizationService
import tech.torbevik.tth.app.services.GoalRunningWorkService
import tech.torbevik.tth.app.services.NotificationJobIntentService
import tech.torbevik.tth.app.services.WidgetUpdateJobIntentService
import tech.torbevik.tth.library.fcm.FcmRegistrationIntentService
import java.util.Date

/** The start, service, widget, notification, FCM and app-optimization jobs. */
@RunWith(RobolectricTestRunner::class)
class InfraTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = AppDatabase.getInstance(app)!!
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun freshDatabase() {
        // Each test has its own data directory; the static instance must not outlive it.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        GoalRunningWorkService.jobReady = true
        waitFor { db.categoryDao.selectedIndex > 0 }
    }

    @After
    fun tearDown() {
        ProStatus.isPro = false
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(cond: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition not met")
    }

    private fun goal(title: String, hours: Long = 0): Int =
        db.settingsDao.insertGoal(Task(1, null, hours, title, null, Date(), 1)).toInt()

    private fun handleWork(service: Class<out JobIntentService>, intent: Intent) {
        val s = Robolectric.buildService(service).create().get()
        service.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(s, intent)
    }

    @Test
    fun startTracksActivityRegistersReceiversAndSchedulesAlarms() {
        val alarms = shadowOf(app.getSystemService(android.app.AlarmManager::class.java))
        assertTrue(alarms.scheduledAlarms.any { it.operation != null && shadowOf(it.operation).savedIntent.component!!.className == NewVersionNotificationReceiver::class.java.name })
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is TTHGoalWidget2 && it.intentFilter.hasAction(Intent.ACTION_TIME_TICK) })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertSame(activity, Application.currentActivity)

        goal("Chess")
        (app as Application).onCreate()
        assertTrue(alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.component!!.className == ProgressNotificationReceiver::class.java.name })
        assertEquals(GoalRunningWorkService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun runningNotificationShowsGoalAndItsPauseAndPlayAct() {
        val id = goal("Guitar")
        CounterController(app).resumeCounter(id)
        val controller = Robolectric.buildService(GoalRunningWorkService::class.java,
            Intent(app, GoalRunningWorkService::class.java).putExtra("goalId", id)).create().startCommand(0, 1)
        try {
            waitFor { notifications.getNotification(R.string.lbl_running_work_service)?.extras?.getString(Notification.EXTRA_TITLE) == "Guitar" }
            GoalRunningWorkService.GoalRunningWorkReceiver().onReceive(app, Intent("GRWS_ACTION_PAUSE_CLICK").putExtra("goalId", id))
            waitFor { db.settingsDao.getItemAt(id)!!.parentId == null }
            GoalRunningWorkService.GoalRunningWorkReceiver().onReceive(app, Intent("GRWS_ACTION_PLAY_CLICK").putExtra("goalId", id))
            waitFor { db.settingsDao.getItemAt(id)!!.parentId != null }
        } finally {
            controller.destroy()
        }
    }

    @Test
    fun widget2ConfiguredShowsGoalAndTicksAtFiveSeconds() {
        val id = goal("Piano", 3)
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = manager.createWidget(TTHGoalWidget2::class.java, R.layout.widget2_tth_goal)
        manager.putWidgetInfo(widgetId, AppWidgetProviderInfo().apply { provider = ComponentName(app, TTHGoalWidget2::class.java) })
        Robolectric.buildActivity(WidgetGoalSelectionActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup()
        val prefs = app.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE)
        waitFor { prefs.getInt("TTH_C_GOAL_W_$widgetId", 0) == id }
        assertTrue(WidgetUpdateJobIntentService.enqueueUpdate(app))
        handleWork(WidgetUpdateJobIntentService::class.java, Intent())
        fun label(viewId: Int) = manager.getViewFor(widgetId).findViewById<TextView>(viewId).text.toString()
        waitFor { label(R.id.lblTitle) == "Piano" && label(R.id.lblCounterHours) == "03" }

        // Running, 5 s past the minute: the tick must not fail on the seconds.
        CounterController(app).resumeCounter(id)
        val counter = db.categoryDao2.getItemAt(db.settingsDao.getItemAt(id)!!.parentId!!)!!
        counter.startDate = Date(System.currentTimeMillis() - 65_000)
        db.categoryDao2.updateEntity(counter)
        Application.goalWidget2.onReceive(app, Intent(Intent.ACTION_TIME_TICK))
        waitFor { label(R.id.lblCounterMinutes) == "01" }
        assertEquals(5, manager.getViewFor(widgetId).findViewById<ViewFlipper>(R.id.vfCounterSeconds).displayedChild)
    }

    @Test
    fun widget4NeedsProAndItsPlayPauseDriveTheCounter() {
        val id = goal("Drums")
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = manager.createWidget(TTHGoalWidget4::class.java, R.layout.widget4_tth_goal)
        manager.putWidgetInfo(widgetId, AppWidgetProviderInfo().apply { provider = ComponentName(app, TTHGoalWidget4::class.java) })
        Robolectric.buildActivity(WidgetGoalSelectionActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup()
        assertEquals(app.getString(R.string.pro_feature_locked),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message).text.toString())
        waitFor { true }
        assertEquals(0, app.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE).getInt("TTH_C_GOAL_W_$widgetId", 0))

        ProStatus.isPro = true
        val widget = TTHGoalWidget4()
        widget.onReceive(app, Intent("W4_PLAY_GOAL_CLICK").putExtra("goalId", id))
        waitFor { db.settingsDao.getItemAt(id)!!.parentId != null }
        widget.onReceive(app, Intent("W4_PAUSE_GOAL_CLICK").putExtra("goalId", id))
        waitFor { db.settingsDao.getItemAt(id)!!.parentId == null }
    }

    @Test
    fun progressMilestoneNewVersionAndBootNotifications() {
        val id = goal("Violin", 30)
        val progress = Intent(app, NotificationJobIntentService::class.java).setAction("action.ACTION_PROGRESS_NOTIFICATION").putExtra("BootCompleted", false)
        handleWork(NotificationJobIntentService::class.java, progress)
        val shown = notifications.getNotification(101)
        assertNotNull(shown)
        assertTrue(NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown)!!.messages.any { it.text.toString().contains("30") })
        app.getSystemService(NotificationManager::class.java).cancelAll()
        handleWork(NotificationJobIntentService::class.java, progress)
        assertEquals(null, notifications.getNotification(101))

        val milestone = Intent().setAction("action.ACTION_MILESTONE_NOTIFICATION").putExtra("GoalId", id)
        handleWork(NotificationJobIntentService::class.java, milestone)
        assertNotNull(notifications.getNotification(300 + id))
        assertEquals(24, db.settingsDao.getItemAt(id)!!.colorIndex)
        app.getSystemService(NotificationManager::class.java).cancelAll()
        handleWork(NotificationJobIntentService::class.java, milestone)
        assertEquals(null, notifications.getNotification(300 + id))

        handleWork(NotificationJobIntentService::class.java, Intent().setAction("action.NOTIFICATION_NEW_VERSION"))
        assertNotNull(notifications.getNotification(102))
    }

    @Test
    fun fcmRegistrationBroadcastsAndAppOptimizationRunsInForeground() {
        var received = false
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received = true }
        }, IntentFilter("REGISTRATION_COMPLETE"))
        handleWork(FcmRegistrationIntentService::class.java, Intent())
        waitFor { received }

        AppOptimizationReceiver().onReceive(app, Intent())
        val started = shadowOf(app).nextStartedService
        assertEquals(AppOptimizationService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(AppOptimizationService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
