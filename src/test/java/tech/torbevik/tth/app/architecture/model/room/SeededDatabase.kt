package tech.torbevik.tth.app.architecture.model.room

import android.app.AlertDialog
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.core.app.JobIntentService
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.goal.ui.GoalHolder
import app.model.Goal
import app.pro.ProStatus
import executor.BackgroundExecutor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import tech.torbevik.tth.R
import tech.torbevik.tth.app.architecture.ui.DetailActivity
import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.app.architecture.ui.settings.SettingsActivity
import java.util.Date
import java.util.concurrent.ThreadPoolExecutor

val app: Application get() = RuntimeEnvironment.getApplication()

/**
 * Closes the open database, so the next getInstance opens the current test's file; also drops the
 * static AndroidViewModelFactory, which would otherwise hand an earlier test's Application to new view models.
 */
fun closeDatabase() {
    AppDatabase.INSTANCE?.close()
    AppDatabase.INSTANCE = null
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}

/** A screen test's clean-up: pro off, JobIntentService's enqueuers dropped, the database closed. */
fun resetApp() {
    ProStatus.isPro = false
    releaseJobs()
    closeDatabase()
}

/** Opens the test's own database and waits for the seeding. */
fun seededDatabase(): AppDatabase {
    closeDatabase()
    val db = AppDatabase.getInstance(app)!!
    waitFor { db.categoryDao.goalTypeCount > 0 }
    return db
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Waits for [condition], running what background tasks post to the main thread meanwhile. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** No BackgroundExecutor task is running: what a click would have started has finished. */
fun backgroundIdle() = (BackgroundExecutor::class.java.getDeclaredField("executor").apply { isAccessible = true }
    .get(null) as ThreadPoolExecutor).activeCount == 0

/** Runs what was posted to the main thread (postValue) and returns the value. */
fun <T> LiveData<T>.settled(): T? {
    idle()
    return value
}

/** Observes a Room LiveData until its first value arrives. */
fun <T> LiveData<T>.await(): T {
    observeForever {}
    waitFor { value != null }
    return value!!
}

/** Inserts a goal of category 1 ("General") and returns its id. */
fun newGoal(db: AppDatabase, title: String = "Piano", hours: Long = 10L, note: String? = null): Int =
    db.goalDao.insertGoal(Goal(1, null, hours, title, note, Date(), 1)).toInt()

fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

/** Measures and lays out [this] at 1080 px wide, so a list binds its rows. */
fun View.layOut(height: Int = 1920) {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, height)
}

fun mainScreen(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Opens DetailActivity for goal [id] and waits until it has loaded the goal. */
fun detailScreen(id: Int): ActivityController<DetailActivity> =
    Robolectric.buildActivity(DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra("GoalId", id)).setup()
        .also { waitFor { it.get().detailViewModel.hasActiveCounter() } }

/** The goal rows the main list shows (the header excluded). */
fun goalRows(main: MainActivity): List<GoalHolder> {
    val list = main.binding.rvMain.apply { layOut() }
    return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<GoalHolder>()
}

/** Waits until the main list shows the goal titled [title] and returns its row. */
fun goalRow(main: MainActivity, title: String): GoalHolder {
    var row: GoalHolder? = null
    waitFor { row = goalRows(main).firstOrNull { it.titleView!!.text == title }; row != null }
    return row!!
}

fun preference(settings: SettingsActivity, key: String) =
    (settings.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat).findPreference<Preference>(key)!!

/**
 * From here on, JobIntentService.enqueueWork starts the service with the work intent (its pre-O path) instead of
 * handing it to Robolectric's JobScheduler, which drops the work; runJobs() then runs it.
 */
fun catchJobs() {
    val compat = Class.forName("androidx.core.app.JobIntentService\$CompatWorkEnqueuer")
        .getDeclaredConstructor(Context::class.java, ComponentName::class.java).apply { isAccessible = true }
    val enqueuers = releaseJobs()
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services!!
        .map { ComponentName(app, it.name) }.forEach { enqueuers[it] = compat.newInstance(app, it) }
}

/** Drops the enqueuers JobIntentService keeps (one per service, for the whole run), so the next test gets its own. */
fun releaseJobs(): MutableMap<ComponentName, Any> {
    @Suppress("UNCHECKED_CAST") val enqueuers = JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer")
        .apply { isAccessible = true }.get(null) as MutableMap<ComponentName, Any>
    enqueuers.clear()
    return enqueuers
}

/** Runs the caught work on the main thread, as the system runs a job, until none is left. */
fun runJobs() {
    while (true) {
        val intent = shadowOf(app).nextStartedService ?: return
        val cls = Class.forName(intent.component!!.className)
        if (!JobIntentService::class.java.isAssignableFrom(cls)) continue
        @Suppress("UNCHECKED_CAST") val service = Robolectric.buildService(cls as Class<out Service>).create().get()
        cls.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, intent)
    }
}
