package app.viewmodel

import android.util.Log
import androidx.lifecycle.z_2
import crash.CrashReporter
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

private const val TAG = "MainViewModel"

/**
 * Decides whether another counter may start.
 */
internal class CheckMaxRunningMainTask(private val viewModel: MainViewModel, private val result: z_2<Boolean>) : () -> Unit {
    override fun invoke() {
        try {
            // The cast throws if p is not an AppDatabase; the catch then allows the start.
            val goalsCount = (viewModel.goalRepository.p as AppDatabase).settingsDao.size
            val maxCountersRunningInParallel = 1
            Log.i(TAG, "Goals running count = $goalsCount, Max is $maxCountersRunningInParallel")
            // With a maximum of 1, only a count of 0 is allowed: 0 gives true, 1 or more gives
            // false.
            val allowed = goalsCount < maxCountersRunningInParallel
            if (allowed) {
                Log.i(TAG, "checkMaxCountersRunningInParallel > Allowed.")
            } else {
                Log.i(TAG, "checkMaxCountersRunningInParallel > NOT Allowed.")
            }
            result.j(allowed)
        } catch (e: Exception) {
            Log.e(TAG, "Error checking max counters running.", e)
            androidx.activity.f_2.a("Error checking max counters running.", e, CrashReporter.instance)
            result.j(true)
        }
    }
}
