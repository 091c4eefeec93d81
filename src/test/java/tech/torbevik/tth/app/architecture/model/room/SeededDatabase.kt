package tech.torbevik.tth.app.architecture.model.room

import android.os.Looper
import androidx.lifecycle.LiveData
import app.model.Task
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** Closes the open database, so the next getInstance opens the current test's file. */
fun closeDatabase() {
    AppDatabase.INSTANCE?.close()
    AppDatabase.INSTANCE = null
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
