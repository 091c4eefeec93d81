/*
 * Tests the progress, milestone and new-version notifications end to end. Each test finds the
 * matching alarm in the shadow AlarmManager by receiver class and GoalId extra and fires it.
 * fire() then idles the looper and calls runJobs, in that order, so the receiver's queued work has
 * posted before the notification manager is read. setUp seeds the database and calls catchJobs
 * before each test. offset() changes the JVM default time zone, so tearDown restores the zone
 * saved at construction before resetting the app. Switches are flipped by clicking the real
 * preferences of a SettingsActivity.
 */
package tech.torbevik.tth

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.scheduler.CounterController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.model.room.app
import tech.torbevik.tth.app.architecture.model.room.catchJobs
import tech.torbevik.tth.app.architecture.model.room.idle
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.preference
import tech.torbevik.tth.app.architecture.model.room.resetApp
import tech.torbevik.tth.app.architecture.model.room.runJobs
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.architecture.ui.SplashActivity
import tech.torbevik.tth.app.architecture.ui.settings.SettingsActivity
import tech.torbevik.tth.app.receivers.MilestoneNotificationReceiver
import tech.torbevik.tth.app.receivers.NewVersionNotificationReceiver
import tech.torbevik.tth.app.receivers.ProgressNotificationReceiver
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** Daily progress, milestone and new-version notifications, their alarms, boot rescheduling and their switches. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    /**
     * Being a getter, this fetches the shadow anew on each use.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = app.getSystemService(NotificationManager::class.java)
    /**
     * Kept so tearDown can put the default zone back after offset() has changed it for the rest of
     * the JVM.
     */
    private val zone = TimeZone.getDefault()
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        db = seededDatabase()
        catchJobs()
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        resetApp()
    }

    /**
     * Takes the last matching alarm, so after a reschedule the newest one wins. The default goalId
     * of 0 matches alarms that carry no GoalId extra, because getIntExtra returns its default of 0
     * when the extra is absent.
     */
    private fun alarmFor(receiver: Class<*>, goalId: Int = 0): ScheduledAlarm? = alarms.scheduledAlarms.lastOrNull {
        val sent = shadowOf(it.operation).savedIntent
        sent.component?.className == receiver.name && sent.getIntExtra("GoalId", 0) == goalId
    }

    /** The alarm goes off: its broadcast reaches the receiver, whose job builds the notification. */
    private fun fire(alarm: ScheduledAlarm?) {
        // The !! makes the test fail at once if alarmFor found no alarm.
        alarms.fireAlarm(alarm!!)
        idle()
        runJobs()
    }

    /** Taps a notification switch on the settings screen. */
    private fun toggle(settings: SettingsActivity, key: Int) = preference(settings, app.getString(key)).performClick()

    /** Sets the default zone whole hours from UTC, so the local clock reads another hour for the same instant. */
    private fun offset(hours: Int) = TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(hours)))

    /** A tap on the notification opens [screen], told it comes from a notification. */
    private fun opens(shown: Notification, screen: Class<*>): Intent = shadowOf(shown.contentIntent).savedIntents.last().also {
        assertEquals(screen.name, it.component!!.className)
        assertTrue(it.getBooleanExtra("FromNotification", false))
    }

    /**
     * Computed in the current default zone, so it must be called after offset(). MILLISECOND is
     * never cleared, so both sides are divided by 1000 and compared in whole seconds.
     */
    private fun tomorrowAtTen() = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
    }.timeInMillis / 1000

    @Test
    fun bootSchedulesTheDailyProgressWhichPostsOncePerDayAlsoAfterNoon() {
        newGoal(db, "Violin", 30)
        // The local clock at 12:xx: the day's start was once taken with Calendar.HOUR, which after noon gives 12:00.
        val noon = Math.floorMod(24 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24) - 12
        offset(noon)
        // The boot broadcast alone must schedule the progress alarm for ten o'clock local time on
        // the next day.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        runJobs()
        assertEquals(tomorrowAtTen(), alarmFor(ProgressNotificationReceiver::class.java)!!.triggerAtTime / 1000)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The first tap turns the daily switch off, so the fired alarm posts nothing. The second
        // tap turns it back on.
        toggle(settings, R.string.pref_show_daily_notification_id)
        fire(alarmFor(ProgressNotificationReceiver::class.java))
        assertNull(shadowOf(notifications).getNotification(101))

        toggle(settings, R.string.pref_show_daily_notification_id)
        fire(alarmFor(ProgressNotificationReceiver::class.java))
        val shown = shadowOf(notifications).getNotification(101)
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown)!!
        assertEquals("30 hours so far", style.messages.single { it.person?.name == "Violin" }.text)
        opens(shown, MainActivity::class.java)
        // The stored day must have a time of midnight, which is what the noon offset is there to
        // check.
        val today = app.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE).getString("LAST_PROGRESS_NOTIFICATION", null)!!
        assertEquals("00:00:00.000", today.substringAfter(' '))
        // Posting reschedules the alarm for ten o'clock on the next day.
        assertEquals(tomorrowAtTen(), alarmFor(ProgressNotificationReceiver::class.java)!!.triggerAtTime / 1000)

        // The same day: no second one.
        notifications.cancelAll()
        fire(alarmFor(ProgressNotificationReceiver::class.java))
        assertNull(shadowOf(notifications).getNotification(101))

        // Twelve hours further east it is already the next day (00:xx): the day is not skipped.
        offset(noon + 12)
        fire(alarmFor(ProgressNotificationReceiver::class.java))
        assertNotNull(shadowOf(notifications).getNotification(101))
    }

    @Test
    fun pausingPast24HoursPostsTheLevelsMilestoneOnceAndItsSwitchStopsIt() {
        val controller = CounterController(app)
        // Resumes the goal's counter, moves its stored startDate back by the given hours
        // (3_600_000 ms each) and then pauses it. The pause therefore records the backdated time,
        // and its alarm is the one fired below.
        fun runAndPause(id: Int, hours: Long) {
            controller.resumeCounter(id)
            val counter = db.counterDao.getCounter(db.goalDao.getGoal(id)!!.currentCounterId!!)!!
            counter.startDate = Date(System.currentTimeMillis() - hours * 3_600_000)
            db.counterDao.updateEntity(counter)
            controller.pauseCounter(id)
        }
        val violin = newGoal(db, "Violin", 0)
        runAndPause(violin, 25)
        fire(alarmFor(MilestoneNotificationReceiver::class.java, violin))
        // The notification is read under 300 plus the goal id.
        val shown = shadowOf(notifications).getNotification(300 + violin)!!
        assertEquals("Violin", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("You reached a new level: Apprentice", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(violin, opens(shown, SplashActivity::class.java).getIntExtra("GoalId", 0))
        // After 25 hours the goal stores 24, not 25, as its last milestone.
        assertEquals(24, db.goalDao.getGoal(violin)!!.lastMilestoneHours)

        // Paused again within the same level: nothing new.
        notifications.cancelAll()
        // One more hour brings the total to 26, still within the same level, so no notification is
        // expected.
        runAndPause(violin, 1)
        fire(alarmFor(MilestoneNotificationReceiver::class.java, violin))
        assertNull(shadowOf(notifications).getNotification(300 + violin))

        val cello = newGoal(db, "Cello", 0)
        // The milestone switch is turned off before the cello runs, so the fired alarm posts
        // nothing and lastMilestoneHours stays 0.
        toggle(Robolectric.buildActivity(SettingsActivity::class.java).setup().get(), R.string.pref_show_milestone_notification_id)
        runAndPause(cello, 25)
        fire(alarmFor(MilestoneNotificationReceiver::class.java, cello))
        assertNull(shadowOf(notifications).getNotification(300 + cello))
        assertEquals(0, db.goalDao.getGoal(cello)!!.lastMilestoneHours)
    }

    @Test
    fun firstStartsNewVersionAlarmPostsItsNotification() {
        // This test schedules nothing itself: the alarm it fires already exists once setUp has
        // run.
        fire(alarmFor(NewVersionNotificationReceiver::class.java))
        val shown = shadowOf(notifications).getNotification(102)!!
        assertEquals(app.getString(R.string.NEW_VERSION_TITLE), shown.extras.getString(Notification.EXTRA_TITLE))
    }
}
