/*
 * Pauses the counter of the goal shown in DetailViewModel and reloads it. It posts true, or false
 * after a logged and reported exception. When no goal is active, nothing is posted at all.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import crash.CrashReporter

private const val TAG = "DetailViewModel"

internal class PauseDetailCounterTask(private val viewModel: DetailViewModel, private val result: MutableLiveData<Boolean>) : () -> Unit {
    override fun invoke() {
        try {
            if (viewModel.hasActiveCounter()) {
                viewModel.counterRepository.pauseCounter(viewModel.activeGoal.value!!.goal.id)
                // Reloads the counter so activeGoal shows the paused state.
                viewModel.refreshCounter(viewModel.activeGoal.value!!.goal.id)
                // true is posted right away, before refreshCounter's background load updates
                // activeGoal.
                result.postValue(true)
                Log.i(TAG, "Counter paused.")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error pausing a counter.", e)
            CrashReporter.report("Error pausing a counter.", e)
            // The counter is reloaded on failure as well, so activeGoal matches what the database
            // holds.
            viewModel.refreshCounter(viewModel.activeGoal.value!!.goal.id)
            result.postValue(false)
        }
    }
}
