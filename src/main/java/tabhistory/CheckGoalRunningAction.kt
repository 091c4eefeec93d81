/*
 * Runs a GoalCounterLookup for the view model's goal inside a database transaction that fills a
 * boolean ref, then posts that value to the result LiveData. On any exception it logs, reports the
 * error and posts false.
 */
package tabhistory

import android.util.Log
import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import crash.CrashReporter
import app.scheduler.GoalCounterLookup
import app.scheduler.CounterRepository

/**
 * Check if a goal is running and post the result on the result LiveData.
 */
class CheckGoalRunningAction(
	val viewModel: TabPagingHistoryViewModel,
	val result: MutableLiveData<Boolean>
) : () -> Unit {

	override fun invoke() {
		try {
			run {
				val repository: CounterRepository = viewModel.repository
				val goalId = viewModel.goalId
				// This local shadows the LiveData field, which is why the post below uses
				// this.result; the ref stays false unless the lookup sets it.
				val result = Ref.BooleanRef()
				repository.database.runInTransaction(
					GoalCounterLookup(
						repository,
						goalId,
						result
					)
				)
				val goalIsRunning = result.element
				Log.i(TAG, "Goal is running? = " + goalIsRunning)
				this.result.postValue(goalIsRunning)
			}
		} catch (th: Exception) {
			Log.e(TAG, "Error checking if goal is running.", th)
			CrashReporter.report("Error checking if goal is running.", th)
			result.postValue(false)
		}
	}

}
