package tech.torbevik.tth.app.architecture.model.room

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.core.app.JobIntentService
import org.robolectric.Robolectric
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.model.Task
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * Closes the open database, so the next getInstance opens the current test's file; also drops the
 * static AndroidViewModelFactory, which would otherwise hand an earlier test's Application to new view models.
 */
fun closeDatabase() {
    AppDatabase.INSTANCE?.close()
    AppDatabase.INSTANCE = null
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}

/** Opens the test's own database and waits for the seeding. */
fun seededDatabase(): AppDatabase {
    closeDatabase()
    val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())!!
    waitFor { db.categoryDao.selectedIndex > 0 }
    return db
}

fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Runs what was posted to the main thread (postValue) and returns the value. */
fun <T> LiveData<T>.settled(): T? {
    shadowOf(Looper.getMainLooper()).idle()
    return value
}

/** Observes a Room LiveData until its first value arrives. */
fun <T> LiveData<T>.await(): T {
    observeForever {}
    waitFor { settled() != null }
    return value!!
}

/** Inserts a goal of category 1 ("General") and returns its id. */
fun newGoal(db: AppDatabase, title: String = "Piano"): Int =
    db.settingsDao.insertGoal(Task(1, null, 10L, title, null, Date(), 1)).toInt()

/**
 * From here on, JobIntentService.enqueueWork starts the service with the work intent (its pre-O path) instead of
 * handing it to Robolectric's JobScheduler, which drops the work; runJobs() then runs it.
 */
fun catchJobs() {
    val app = RuntimeEnvironment.getApplication()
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
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return
        val cls = Class.forName(intent.component!!.className)
        if (!JobIntentService::class.java.isAssignableFrom(cls)) continue
        @Suppress("UNCHECKED_CAST") val service = Robolectric.buildService(cls as Class<out Service>).create().get()
        cls.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, intent)
    }
}
