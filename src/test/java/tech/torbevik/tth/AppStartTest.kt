/*
 * Checks what the manifest's Application does on first and later starts, and how SplashActivity
 * handles a licence refusal. Coverage spans receiver registration, scheduled alarms and the goal
 * service. It then follows the unlicensed dialog's Retry, Quit and store buttons, and the tracking
 * of the current activity that Toaster relies on. Alarms are read back by their PendingIntent's
 * target class, and each test ends with resetApp.
 */
package tech.torbevik.tth

import android.app.AlarmManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import app.toast.Toaster
import com.google.android.vending.licensing.Policy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tech.torbevik.tth.app.Application
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.model.room.app
import tech.torbevik.tth.app.architecture.model.room.idle
import tech.torbevik.tth.app.architecture.model.room.latestDialog
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.resetApp
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.HelpActivity
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.architecture.ui.SplashActivity
import tech.torbevik.tth.app.architecture.ui.widgets.TTHGoalWidget2
import tech.torbevik.tth.app.architecture.ui.widgets.TTHGoalWidget4
import tech.torbevik.tth.app.receivers.NewVersionNotificationReceiver
import tech.torbevik.tth.app.receivers.ProgressNotificationReceiver
import tech.torbevik.tth.app.receivers.ScreenStateReceiver
import tech.torbevik.tth.app.services.GoalRunningWorkService
import java.time.Duration

/** The start: Application.onCreate from the manifest, then SplashActivity and its licence check. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After
    fun tearDown() = resetApp()

    /**
     * Lists the receiver class of every scheduled alarm, so one assertion can cover both which
     * alarms exist and how many.
     */
    private fun alarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .map { shadowOf(it.operation).savedIntent.component!!.className }

    @Test
    fun firstStartBootsTheAppAndStopsAtTheUnlicensedDialogWhoseRetryAsksAgainAndQuitCloses() {
        assertTrue(app is Application)
        val db = AppDatabase.getInstance(app)!!
        // The seeded levels and goal type arrive asynchronously, so the test polls until 11 levels
        // and 1 goal type exist.
        waitFor { db.levelDao.levelCount == 11 && db.categoryDao.goalTypeCount == 1 }
        val receivers = shadowOf(app).registeredReceivers
        // ACTION_TIME_TICK and ACTION_SCREEN_ON reach only receivers registered at runtime, so
        // both widgets and the screen-state receiver must appear among the registered receivers.
        assertTrue(receivers.any { it.broadcastReceiver is TTHGoalWidget2 && it.intentFilter.hasAction(Intent.ACTION_TIME_TICK) })
        assertTrue(receivers.any { it.broadcastReceiver is TTHGoalWidget4 && it.intentFilter.hasAction(Intent.ACTION_TIME_TICK) })
        assertTrue(receivers.any { it.broadcastReceiver is ScreenStateReceiver && it.intentFilter.hasAction(Intent.ACTION_SCREEN_ON) })
        // first start, no goal: the new-version alarm only, and no goal service
        assertEquals(listOf(NewVersionNotificationReceiver::class.java.name), alarms())
        assertFalse(shadowOf(app).allStartedServices.any { it.component!!.className == GoalRunningWorkService::class.java.name })

        // the splash's second passes and a tap: the licence refusal stops it at the unlicensed dialog
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        idle()
        // The splash stays the current activity and starts nothing; its unlicensed dialog, with
        // the title and Retry body, is the only outcome.
        assertSame(splash, Application.currentActivity)
        val first = latestDialog()
        assertTrue(first.isShowing)
        assertEquals(splash.getString(R.string.lvl_unlicensed_dialog_title), shadowOf(first).title)
        assertEquals(splash.getString(R.string.lvl_unlicensed_dialog_retry_body), shadowOf(first).message)
        assertNull(shadowOf(splash).nextStartedActivity)
        // Retry asks the licence server again: its refusal shows the dialog a second time
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Retry produces a second refusal, so exactly two dialogs have been shown and the second
        // is a new, showing dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size)
        val second = latestDialog()
        assertTrue(second !== first && second.isShowing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // The negative button finishes the splash without starting any other activity.
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aRefusalsStoreButtonOpensTheStorePageInABrowserWithoutTheStoreApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val page = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.packageName))
        // Only this web URL resolves, to a browser, and checkActivities(true) makes starting an
        // unresolvable intent throw. The store button can therefore succeed only by opening this
        // page.
        shadowOf(app.packageManager).addResolveInfoForIntent(page, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.browser"; name = "Browser" } })
        shadowOf(app).checkActivities(true)
        splash.dontAllow(Policy.RETRY + 1) // a refusal for another reason than RETRY
        idle()
        // A refusal reason other than Policy.RETRY shows the plain unlicensed body rather than the
        // retry one.
        assertEquals(splash.getString(R.string.lvl_unlicensed_dialog_body), shadowOf(latestDialog()).message)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val opened = shadowOf(splash).nextStartedActivity
        // filterEquals compares action, data, type, class and categories, so the opened intent
        // must be exactly the store page view.
        assertTrue(opened.filterEquals(page))
    }

    @Test
    fun laterStartWithAGoalSchedulesProgressAndStartsTheGoalService() {
        val am = app.getSystemService(AlarmManager::class.java)
        // The single scheduled alarm is the first start's new-version alarm; cancelling it leaves
        // any alarm from the next onCreate alone in the list.
        am.cancel(shadowOf(am).scheduledAlarms.single().operation) // the first start's new-version alarm
        newGoal(AppDatabase.getInstance(app)!!)
        (app as Application).onCreate() // the next start: the first one saved its new-version date
        // With a goal stored and the new-version date already saved, a later start schedules only
        // the progress alarm.
        assertEquals(listOf(ProgressNotificationReceiver::class.java.name), alarms())
        val service = shadowOf(app).nextStartedService
        assertEquals(GoalRunningWorkService::class.java.name, service.component!!.className)
        // The default of -1 separates a missing extra from the goalId 0 the service is started
        // with.
        assertEquals(0, service.getIntExtra("goalId", -1))
    }

    @Test
    fun currentActivityFollowsTheScreensSoToastsShow() {
        // Application.currentActivity follows whichever activity is resumed, and Toaster shows its
        // text through it.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertSame(main.get(), Application.currentActivity)
        Toaster.instance.show("on main")
        idle()
        assertEquals("on main", ShadowToast.getTextOfLatestToast())
        // Main is paused before Help is set up, matching the order of a real switch, so Help
        // becomes current. Destroying Help and resuming Main returns Main.
        val help = Robolectric.buildActivity(HelpActivity::class.java).also { main.pause() }.setup()
        assertSame(help.get(), Application.currentActivity)
        help.pause().stop().destroy()
        main.resume()
        assertSame(main.get(), Application.currentActivity)
        main.pause().stop().destroy()
        assertNull(Application.currentActivity)
        Toaster.instance.show("none")
        idle()
        // With no current activity, Toaster shows nothing, so the latest toast is still on main.
        assertEquals("on main", ShadowToast.getTextOfLatestToast())
    }
}
