/*
 * Robolectric tests for the home-screen goal widgets. A widget id is bound to a provider through
 * the shadow AppWidgetManager, its goal is chosen on WidgetGoalSelectionActivity, and the rendered
 * RemoteViews are read back by view id. setUp calls catchJobs so that widget work enqueued through
 * JobIntentService is held until runJobs executes it on the main thread. Chosen goals and enabled
 * flags are read from the TTH_PREFS shared preferences. shows waits for both the expected view and
 * an idle BackgroundExecutor.
 */
package tech.torbevik.tth

import android.app.Activity
import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import app.pro.ProStatus
import app.scheduler.CounterController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.model.room.app
import tech.torbevik.tth.app.architecture.model.room.backgroundIdle
import tech.torbevik.tth.app.architecture.model.room.catchJobs
import tech.torbevik.tth.app.architecture.model.room.latestDialog
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.resetApp
import tech.torbevik.tth.app.architecture.model.room.runJobs
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.widgets.TTHGoalWidget2
import tech.torbevik.tth.app.architecture.ui.widgets.TTHGoalWidget4
import tech.torbevik.tth.app.architecture.ui.widgets.WidgetGoalSelectionActivity
import java.util.Date

/** Home-screen widgets: placing and configuring them, their minute tick, and widget 4's pro gate and play/pause. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    /**
     * A getter, so each use reads the manager of the current test's application rather than one
     * kept from an earlier test.
     */
    private val manager get() = shadowOf(AppWidgetManager.getInstance(app))
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        db = seededDatabase()
        // From here on, enqueued widget work waits as started-service intents until runJobs runs
        // it.
        catchJobs()
    }

    @After
    fun tearDown() = resetApp()

    /** [cond] holds on the widget and no updater is still applying its RemoteViews (they run on BackgroundExecutor). */
    private fun shows(cond: () -> Boolean) = waitFor { cond() && backgroundIdle() }

    /** Binds widget [id] to [provider] as the launcher does, then opens its configuration screen. */
    private fun configure(provider: Class<out AppWidgetProvider>, id: Int): WidgetGoalSelectionActivity {
        // The provider is registered and the id bound before the activity starts, so the
        // configuration screen finds a bound widget for the id it receives in EXTRA_APPWIDGET_ID.
        manager.addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = ComponentName(app, provider) })
        manager.bindAppWidgetId(id, ComponentName(app, provider))
        return Robolectric.buildActivity(WidgetGoalSelectionActivity::class.java, Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
    }

    /** Sends [provider] the broadcast the launcher's host sends when its first instance is placed or its last removed. */
    private fun widgetsOf(provider: Class<out AppWidgetProvider>, action: String) = app.sendBroadcast(Intent(action).setComponent(ComponentName(app, provider)))
    /**
     * The preference file that holds the widget state. The reads below default to false and 0, so
     * an absent key means not enabled or no goal chosen.
     */
    private val prefs get() = app.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE)
    private fun flag(name: String) = prefs.getBoolean(name, false)

    private fun chosenGoal(id: Int) = prefs.getInt("TTH_C_GOAL_W_$id", 0)
    /**
     * Null until a RemoteViews has been applied to the id. In that case text gives null, so a
     * comparison inside shows fails and polling continues.
     */
    private fun widgetView(id: Int) = manager.getViewFor(id)
    private fun text(id: Int, viewId: Int) = widgetView(id)?.findViewById<TextView>(viewId)?.text?.toString()

    @Test
    fun widget2ShowsTheChosenGoalAndTicksAtFiveSecondsPastTheMinute() {
        newGoal(db, "Chess")
        val piano = newGoal(db, "Piano")
        val screen = configure(TTHGoalWidget2::class.java, 2)
        widgetsOf(TTHGoalWidget2::class.java, AppWidgetManager.ACTION_APPWIDGET_ENABLED)
        // The enabled broadcast is handled asynchronously, so its flag is awaited before the list
        // is used.
        waitFor { flag("WIDGET_2_ENABLED") }
        val list = screen.findViewById<RecyclerView>(R.id.rvGoalSelection)
        // Both goals, Chess and Piano, must be bound as rows before one is picked by its title.
        waitFor { list.childCount == 2 }
        (0 until 2).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.lblTitle).text == "Piano" }.performClick()
        assertEquals(piano, chosenGoal(2))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
        // Runs the update work the selection enqueued, which renders Piano with its 10 starting
        // hours.
        runJobs()
        shows { text(2, R.id.lblTitle) == "Piano" && text(2, R.id.lblCounterHours) == "10" }

        // Running for 1 min 5 s: the minute tick shows 00:01 and second 5 (a single-digit second once failed).
        CounterController(app).resumeCounter(piano)
        // The running counter is reached through the goal's currentCounterId, so that its start
        // can be moved back.
        val counter = db.counterDao.getCounter(db.goalDao.getGoal(piano)!!.currentCounterId!!)!!
        // Backdating by 65.3 s means 1 minute has passed, shown as 01, plus 5 seconds, which the
        // ViewFlipper shows as child 5 below.
        counter.startDate = Date(System.currentTimeMillis() - 65_300)
        db.counterDao.updateEntity(counter)
        // Stands in for the system's minute broadcast, which makes the widget recompute its
        // counter display.
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        shows { text(2, R.id.lblCounterHours) == "00" && text(2, R.id.lblCounterMinutes) == "01" }
        assertEquals(5, widgetView(2).findViewById<ViewFlipper>(R.id.vfCounterSeconds).displayedChild)
        assertEquals(View.VISIBLE, widgetView(2).findViewById<View>(R.id.llVFSeconds).visibility)
    }

    @Test
    fun widget4IsProOnlyAndItsPlayAndPauseDriveTheCounter() {
        val drums = newGoal(db, "Drums")
        // resetApp left pro status off, so configuring widget 4 opens the locked-feature dialog.
        val free = configure(TTHGoalWidget4::class.java, 4)
        val dialog = latestDialog()
        assertEquals(app.getString(R.string.pro_feature_locked), shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { free.isFinishing }
        // Declining cancels the configuration and stores nothing, so chosenGoal reads the default
        // 0.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(free).resultCode)
        assertEquals(0, chosenGoal(4))

        // Pro: the only goal is chosen at once; the widget's button plays, then pauses the counter.
        ProStatus.isPro = true
        // The same id 4 is configured again. With a single goal there is nothing to pick, so the
        // screen finishes by itself.
        val pro = configure(TTHGoalWidget4::class.java, 4)
        waitFor { pro.isFinishing }
        assertEquals(drums, chosenGoal(4))
        runJobs()
        shows { text(4, R.id.lblTitle) == "Drums" }
        // Clicking the rendered button starts a counter for Drums, which shows as the goal gaining
        // a currentCounterId.
        widgetView(4).findViewById<View>(R.id.btnPlayPause).performClick()
        waitFor { db.goalDao.getGoal(drums)!!.currentCounterId != null }
        // runJobs inside the condition runs, on each poll, update work queued after the click,
        // until the seconds display becomes visible.
        shows { runJobs(); widgetView(4).findViewById<View>(R.id.llVFSeconds).visibility == View.VISIBLE }
        widgetView(4).findViewById<View>(R.id.btnPlayPause).performClick()
        // The second click pauses the counter, so the goal's currentCounterId returns to null.
        waitFor { db.goalDao.getGoal(drums)!!.currentCounterId == null }

        // the first instance placed sets widget 4's flag, the last removed clears it
        widgetsOf(TTHGoalWidget4::class.java, AppWidgetManager.ACTION_APPWIDGET_ENABLED)
        waitFor { flag("WIDGET_4_ENABLED") }
        widgetsOf(TTHGoalWidget4::class.java, AppWidgetManager.ACTION_APPWIDGET_DISABLED)
        waitFor { !flag("WIDGET_4_ENABLED") }
    }
}
