package app.viewmodel

import android.util.Log
import androidx.lifecycle.z_2
import app.model.Task
import crash.CrashReporter
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

private const val TAG = "MainViewModel"

/**
 * Deletes goal inside one transaction; result is true only if no exception escapes it.
 */
internal class DeleteGoalTask(private val viewModel: MainViewModel, private val goal: Task, private val result: z_2<Boolean>) : () -> Unit {
    override fun invoke() {
        try {
            // Any exception, including a failed cast of p, leads to false.
            val repository = viewModel.goalRepository
            (repository.p as AppDatabase).runInTransaction(Runnable {
                (repository.p as AppDatabase).settingsDao.delete(goal)
            })
            result.j(true)
            Log.i(TAG, "Goal deleted.")
        } catch (e: Exception) {
            Log.e(TAG, "Error deleting a goal.", e)
            androidx.activity.f_2.a("Error deleting a goal.", e, CrashReporter.instance)
            result.j(false)
        }
    }
}
