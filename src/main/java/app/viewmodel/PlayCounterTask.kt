package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import crash.CrashReporter

private const val TAG = "DetailViewModel"

/**
 * Result is set only when a counter is loaded; with none, nothing is reported.
 */
internal class PlayCounterTask(private val viewModel: DetailViewModel, private val result: MutableLiveData<Boolean>) : () -> Unit {
    override fun invoke() {
        try {
            if (viewModel.hasActiveCounter()) {
                // The goal's position is the id passed to resumeCounter and refreshCounter.
                viewModel.counterRepository.resumeCounter(viewModel.activeCounter.value!!.goal.id)
                // Reloads the counter so activeCounter shows the running state.
                viewModel.refreshCounter(viewModel.activeCounter.value!!.goal.id)
                result.postValue(true)
                Log.i(TAG, "Counter played.")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error playing a counter.", e)
            CrashReporter.report("Error playing a counter.", e)
            viewModel.refreshCounter(viewModel.activeCounter.value!!.goal.id)
            result.postValue(false)
        }
    }
}
