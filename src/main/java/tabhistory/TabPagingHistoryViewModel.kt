/*
 * Builds a Pager over one goal's counters with pages of PAGE_SIZE and exposes the mapped result as
 * LiveData. TAG is shared with the action classes in this package for logging.
 */
package tabhistory

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import mapping.PagingDataMapper
import app.model.Counter
import scheduler.GoalCounterPagingFactory
import app.scheduler.CounterRepository
import kotlin.coroutines.EmptyCoroutineContext

internal const val TAG = "TabPagingHistoryVM"

/** Counters loaded per history page. */
internal const val PAGE_SIZE = 20

/**
 * Exposes the paged counters of one goal as LiveData.
 */
class TabPagingHistoryViewModel(
	application: Application,
	var goalId: Int
) : AndroidViewModel(application) {

	/**
	 * Repository to handle communication between the ViewModel and the database.
	 */
	var repository: CounterRepository = CounterRepository(
		application
	)

	var pagingData: MediatorLiveData<PagingData<Counter>>

	/**
	 * This must run after repository is initialized, because createPagingData reads it; moving the
	 * property below init would pass null to the factory.
	 */
	init {
		@Suppress("UNCHECKED_CAST")
		pagingData = createPagingData(goalId) as MediatorLiveData<PagingData<Counter>>

	}

	@Suppress("UNCHECKED_CAST")
	fun createPagingData(goalId: Int): LiveData<PagingData<Counter>> {
		val config = PagingConfig(PAGE_SIZE)
		// asLiveData keeps the paging flow active for 5000 ms after the last observer leaves, so a
		// quick reattach reuses it.
		val data = Pager(
			config,
			null,
			GoalCounterPagingFactory(repository, goalId)
		)
			.flow
			.asLiveData(
				EmptyCoroutineContext,
				5000L
			)
		// The cast relies on map returning a MediatorLiveData. Calling this again replaces
		// pagingData for the new goal id, but the goalId field keeps its old value.
		return (data.map(PagingDataMapper()) as MediatorLiveData<PagingData<Counter>>)
			.also {
				pagingData = it
			}
	}

}
