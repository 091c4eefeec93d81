/*
 * Deletes a goal on a worker thread and posts to result whether the deletion went through.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.model.Goal
import crash.CrashReporter
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

private const val TAG = "MainViewModel"

internal class DeleteGoalTask(private val viewModel: MainViewModel, private val goal: Goal, private val result: MutableLiveData<Boolean>) : () -> Unit {
    override fun invoke() {
        try {
            // Any exception leads to false.
            val repository = viewModel.goalRepository
            // All three steps share one transaction. Counters are detached from the goal first,
            // then the goal is removed, then orphanCountersDeleted is read. If any step throws,
            // the transaction is not committed and false is posted.
            repository.database.runInTransaction(Runnable {
                repository.database.counterDao.detachCountersFromGoal(goal.id)
                repository.database.goalDao.deleteGoal(goal)
                repository.database.counterDao.orphanCountersDeleted
            })
            result.postValue(true)
            Log.i(TAG, "Goal deleted.")
        } catch (e: Exception) {
            Log.e(TAG, "Error deleting a goal.", e)
            CrashReporter.report("Error deleting a goal.", e)
            result.postValue(false)
        }
    }
}
