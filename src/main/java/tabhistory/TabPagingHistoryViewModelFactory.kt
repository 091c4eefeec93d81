/*
 * Ignores modelClass and always builds a TabPagingHistoryViewModel from the stored application and
 * goal id, cast unchecked to T.
 */
package tabhistory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates [TabPagingHistoryViewModel] instances for the given goal.
 */
class TabPagingHistoryViewModelFactory(
	private val application: Application,
	private val goalId: Int
) : ViewModelProvider.Factory {

	@Suppress("UNCHECKED_CAST")
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		return TabPagingHistoryViewModel(
			application,
			goalId
		) as T
	}

}
