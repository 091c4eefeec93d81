/*
 * Inserts one counter for the goal through the view model's repository on the calling thread. It
 * posts true on success; on any exception it logs, reports the error and posts false.
 */
package tabhistory

import android.util.Log
import androidx.lifecycle.MutableLiveData
import crash.CrashReporter
import java.util.Date

/**
 * Insert a counter for a goal.
 */
class InsertCounterAction(
	val viewModel: TabPagingHistoryViewModel,
	val goalId: Int,
	val startDate: Date,
	val endDate: Date,
	val note: String?,
	val result: MutableLiveData<Boolean>
) : () -> Unit {

	override fun invoke() {
		try {
			viewModel.repository.insertCounter(goalId, startDate, endDate, note)
			Log.i(TAG, "Counter inserted.")
			result.postValue(true)
		} catch (th: Exception) {
			Log.e(TAG, "Error creating counter manual insert.", th)
			CrashReporter.report("Error creating counter manual insert.", th)
			result.postValue(false)
		}
	}

}
