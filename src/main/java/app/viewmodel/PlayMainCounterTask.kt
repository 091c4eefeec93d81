/*
 * Resumes one goal's counter from the main list, given only its id, and reports the outcome on
 * result for the caller to observe.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.scheduler.CounterController
import crash.CrashReporter

private const val TAG = "MainViewModel"

/**
 * Resumes the counter with goalId through a new CounterController; false after any logged
 * exception.
 */
internal class PlayMainCounterTask(private val viewModel: MainViewModel, private val goalId: Int, private val result: MutableLiveData<Boolean>) : () -> Unit {
    override fun invoke() {
        try {
            // The controller is built from the application rather than taken from the view model's
            // goalRepository.
            CounterController(viewModel.getApplication<Application>()).resumeCounter(goalId)
            // true is posted only after resumeCounter returns without throwing.
            result.postValue(true)
            Log.i(TAG, "Counter played.")
        } catch (e: Exception) {
            Log.e(TAG, "Error playing a counter.", e)
            CrashReporter.report("Error playing a counter.", e)
            result.postValue(false)
        }
    }
}
