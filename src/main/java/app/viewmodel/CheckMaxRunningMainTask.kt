/*
 * Checks, off the main thread, whether another goal may start running and posts true or false to
 * result. It reads the running-goal count through MainViewModel's goalRepository instead of
 * AppDatabase.getInstance.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import crash.CrashReporter
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

private const val TAG = "MainViewModel"

internal class CheckMaxRunningMainTask(private val viewModel: MainViewModel, private val result: MutableLiveData<Boolean>) : () -> Unit {
    override fun invoke() {
        try {
            val goalsCount = viewModel.goalRepository.database.goalDao.runningGoalCount
            val maxCountersRunningInParallel = 1
            Log.i(TAG, "Goals running count = $goalsCount, Max is $maxCountersRunningInParallel")
            // With the limit of one, count 0 allows and count 1 or more refuses.
            val allowed = goalsCount < maxCountersRunningInParallel
            if (allowed) {
                Log.i(TAG, "checkMaxCountersRunningInParallel > Allowed.")
            } else {
                Log.i(TAG, "checkMaxCountersRunningInParallel > NOT Allowed.")
            }
            result.postValue(allowed)
        } catch (e: Exception) {
            Log.e(TAG, "Error checking max counters running.", e)
            CrashReporter.report("Error checking max counters running.", e)
            // Any exception posts true, leaving the action allowed.
            result.postValue(true)
        }
    }
}
