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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.app.architecture.model.room.closeDatabase
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.receivers.AppOptimizationReceiver
import tech.torbevik.tth.app.services.AppOptimizationService
import tech.torbevik.tth.library.fcm.FcmRegistrationIntentService
import tech.torbevik.tth.library.fcm.receiver.FcmRegistrationReceiver
import tech.torbevik.tth.library.util.components.ScrollAwareFABBehavior
import java.time.Duration

/** FCM registration, app optimization in the foreground, and the main FAB's scroll behavior. */
@RunWith(RobolectricTestRunner::class)
class AppServicesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        FcmTokenManager.subscribed = false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        closeDatabase()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun fcmRegistrationStopsAtPlayServicesAndItsServiceBroadcastsCompletion() {
        // No Play Store package here: the check reports SERVICE_INVALID (9), shows Play Services' error dialog
        // on the screen in front and returns false, so the broadcast stops before register().
        assertEquals(9, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val dialogs = ShadowDialog.getShownDialogs().size
        FcmRegistrationReceiver().onReceive(app, Intent())
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size)
        assertFalse(FcmTokenManager.subscribed)
        assertNull(shadowOf(app).nextStartedService)

        // The service's own path (as the acknowledged purchase enqueues it): queued as a job, its work fetches
        // the token (no FirebaseApp here: fails) and always broadcasts.
        FcmRegistrationIntentService.enqueueWork(app, Intent())
        assertEquals(FcmRegistrationIntentService::class.java.name,
            app.getSystemService(JobScheduler::class.java).allPendingJobs.single().service.className)
        var received: Intent? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received = intent }
        }, IntentFilter("REGISTRATION_COMPLETE"))
        val service = Robolectric.buildService(FcmRegistrationIntentService::class.java).create().get()
        FcmRegistrationIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent())
        waitFor { idle(); received != null }
        assertFalse(received!!.getBooleanExtra("tokenReceived", true))
    }

    @Test
    fun appOptimizationBroadcastStartsItsServiceInTheForeground() {
        AppOptimizationReceiver().onReceive(app, Intent())
        val started = shadowOf(app).nextStartedService
        assertEquals(AppOptimizationService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(AppOptimizationService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun mainFabHidesWhileTheGoalListScrollsDown() {
        val db = seededDatabase()
        repeat(40) { newGoal(db, "Goal $it") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fab = main.binding.fabAdd
        assertTrue((fab.layoutParams as CoordinatorLayout.LayoutParams).behavior is ScrollAwareFABBehavior)
        waitFor { idle(); (main.binding.rvMain.adapter?.itemCount ?: 0) > 40 }
        val root = main.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val list = main.binding.rvMain
        // A drag: a touch nested scroll down hides the button, back up shows it again.
        fun drag(dy: Int) {
            list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            list.scrollBy(0, dy)
            list.stopNestedScroll(ViewCompat.TYPE_TOUCH)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        drag(300)
        assertTrue(list.computeVerticalScrollOffset() > 0)
        assertEquals(View.INVISIBLE, fab.visibility)
        drag(-100)
        assertEquals(View.VISIBLE, fab.visibility)
    }
}
