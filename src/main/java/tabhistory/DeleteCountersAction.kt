/*
 * Deletes the given counters in one database transaction through ActionRunnable while holding the
 * repository's monitor, then posts true. On any exception it logs, reports the error and posts
 * false.
 */
package tabhistory

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.database.ActionRunnable
import app.model.Counter
import crash.CrashReporter
import app.scheduler.CounterRepository

/**
 * Delete a list of counters.
 */
class DeleteCountersAction(
	val viewModel: TabPagingHistoryViewModel,
	val counters: List<Counter>,
	val result: MutableLiveData<Boolean>
) : () -> Unit {

	override fun invoke() {
		try {
			val counterList = counters
			val repository: CounterRepository = viewModel.repository
			synchronized(repository) {
				// An empty list skips the transaction but still posts true.
				if (!counterList.isEmpty()) {
					repository.database.runInTransaction(ActionRunnable(counterList, repository, 3))
				}
			}
			Log.i(TAG, "Counters deleted.")
			result.postValue(true)
		} catch (th: Exception) {
			Log.e(TAG, "Error deleting a list of counters.", th)
			CrashReporter.report("Error deleting a list of counters.", th)
			result.postValue(false)
		}
	}

}
