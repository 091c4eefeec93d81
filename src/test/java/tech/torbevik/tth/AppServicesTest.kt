/*
 * Runs three app-level paths under Robolectric. The first is FCM registration, which stops at the
 * Play Services check, while the registration service broadcasts completion even without a token.
 * The second is the optimization broadcast starting its service in the foreground. The third is
 * the main screen's add button hiding and showing as the goal list is dragged. resetApp runs after
 * each test.
 */
package tech.torbevik.tth

import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.fcm.FcmTokenManager
import com.google.android.gms.common.GoogleApiAvailability
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.app.architecture.model.room.app
import tech.torbevik.tth.app.architecture.model.room.layOut
import tech.torbevik.tth.app.architecture.model.room.mainScreen
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.resetApp
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.receivers.AppOptimizationReceiver
import tech.torbevik.tth.app.services.AppOptimizationService
import tech.torbevik.tth.library.fcm.FcmRegistrationIntentService
import tech.torbevik.tth.library.fcm.receiver.FcmRegistrationReceiver
import tech.torbevik.tth.library.util.components.ScrollAwareFABBehavior
import java.time.Duration

/** FCM registration, app optimization in the foreground, and the main FAB's scroll behavior. */
@RunWith(RobolectricTestRunner::class)
class AppServicesTest {
    @After
    fun tearDown() = resetApp()

    @Test
    fun fcmRegistrationStopsAtPlayServicesAndItsServiceBroadcastsCompletion() {
        // no Play Store here: the check reports SERVICE_INVALID (9) and shows its error dialog, so no register()
        assertEquals(9, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app))
        mainScreen()
        // The dialog count is taken first, so the assertion checks that exactly one new dialog
        // appears from the receiver.
        val dialogs = ShadowDialog.getShownDialogs().size
        FcmRegistrationReceiver().onReceive(app, Intent())
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size)
        assertFalse(FcmTokenManager.subscribed)
        // No service start is recorded, so the receiver stopped at the availability check.
        assertNull(shadowOf(app).nextStartedService)

        // the service's own path (as the acknowledged purchase enqueues it): queued as a job, its work fails to get
        // a token (no FirebaseApp here) and broadcasts REGISTRATION_COMPLETE all the same
        FcmRegistrationIntentService.enqueueWork(app, Intent())
        // On this platform level JobIntentService enqueues through JobScheduler, so the work shows
        // up as a single pending job naming the service class.
        assertEquals(FcmRegistrationIntentService::class.java.name,
            app.getSystemService(JobScheduler::class.java).allPendingJobs.single().service.className)
        var received: Intent? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received = intent }
        }, IntentFilter("REGISTRATION_COMPLETE"))
        val service = Robolectric.buildService(FcmRegistrationIntentService::class.java).create().get()
        // onHandleWork is protected, so it is reached through reflection to run the work on the
        // test thread without waiting for the job to execute.
        FcmRegistrationIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent())
        waitFor { received != null }
        // The default passed is true, so reading false proves the extra was set and carries false.
        assertFalse(received!!.getBooleanExtra("tokenReceived", true))
    }

    @Test
    fun appOptimizationBroadcastStartsItsServiceInTheForeground() {
        AppOptimizationReceiver().onReceive(app, Intent())
        val started = shadowOf(app).nextStartedService
        assertEquals(AppOptimizationService::class.java.name, started.component!!.className)
        // The service is created with the intent the receiver sent and given one start command
        // with flags 0 and start id 1. It must post a foreground notification and then stop
        // itself.
        val service = Robolectric.buildService(AppOptimizationService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun mainFabHidesWhileTheGoalListScrollsDown() {
        val db = seededDatabase()
        // Forty goals make the list taller than the screen so that it can scroll.
        repeat(40) { newGoal(db, "Goal $it") }
        val main = mainScreen()
        val fab = main.binding.fabAdd
        assertTrue((fab.layoutParams as CoordinatorLayout.LayoutParams).behavior is ScrollAwareFABBehavior)
        // The list is only ready when its adapter reports more than the forty goal rows. The decor
        // view is then laid out so the RecyclerView has a real height to scroll within.
        waitFor { (main.binding.rvMain.adapter?.itemCount ?: 0) > 40 }
        main.window.decorView.layOut()
        val list = main.binding.rvMain
        // a touch drag down hides the button, back up shows it again
        fun drag(dy: Int) {
            // Starting a touch-type nested scroll makes the CoordinatorLayout pass the scroll to
            // the button's behavior. The one-second idle lets the hide or show animation finish
            // before visibility is read.
            list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            list.scrollBy(0, dy)
            list.stopNestedScroll(ViewCompat.TYPE_TOUCH)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        drag(300)
        assertTrue(list.computeVerticalScrollOffset() > 0)
        // A 300 px drag down scrolls the list and leaves the button INVISIBLE, and a 100 px drag
        // back up shows it again.
        assertEquals(View.INVISIBLE, fab.visibility)
        drag(-100)
        assertEquals(View.VISIBLE, fab.visibility)
    }
}
