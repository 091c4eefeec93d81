/*
 * Decides, off the main thread, whether another goal may start running and posts the answer to
 * result. It compares the database's running-goal count with a limit of one. It reaches the
 * database through AppDatabase.getInstance with the view model's application, which the !!
 * requires to be non-null.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import crash.CrashReporter
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

private const val TAG = "DetailViewModel"

internal class CheckMaxRunningGoalsTask(
    private val viewModel: DetailViewModel,
    private val result: MutableLiveData<Boolean>
) : () -> Unit {
    override fun invoke() {
        try {
            val context = viewModel.getApplication<Application>()
            val database = AppDatabase.getInstance(context)
            val goalsCount = database!!.goalDao.runningGoalCount
            val maxCountersRunningInParallel = 1
            Log.i(TAG, "Goals running count = $goalsCount, Max is $maxCountersRunningInParallel")
            // With the limit of one, a count of 0 gives true and a count of 1 or more gives false.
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
            // Any exception posts true, so the caller goes ahead as if the check allowed it.
            result.postValue(true)
        }
    }
}
