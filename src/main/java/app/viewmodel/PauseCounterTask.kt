package app.viewmodel

import android.util.Log
import androidx.lifecycle.z_2
import crash.CrashReporter

private const val TAG = "DetailViewModel"

/**
 * Result is set only when a counter is loaded; with none, nothing is reported.
 */
internal class PauseCounterTask(private val viewModel: DetailViewModel, private val result: z_2<Boolean>) : () -> Unit {
    override fun invoke() {
        try {
            if (viewModel.hasActiveCounter()) {
                // The goal's position is the id passed to pauseCounter and refreshCounter.
                viewModel.counterRepository.pauseCounter(viewModel.activeCounter.d()!!.goal.position)
                // Reloads the counter so activeCounter shows the paused state.
                viewModel.refreshCounter(viewModel.activeCounter.d()!!.goal.position)
                result.j(true)
                Log.i(TAG, "Counter paused.")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error pausing a counter.", e)
            androidx.activity.f_2.a("Error pausing a counter.", e, CrashReporter.instance)
            viewModel.refreshCounter(viewModel.activeCounter.d()!!.goal.position)
            result.j(false)
        }
    }
}
