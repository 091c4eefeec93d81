package brivetia

import androidx.paging.PagingSource
import androidx.room.withTransaction
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine that loads a page, counting the rows first when the count is not known yet.
 */
class LoadPageCoroutine(
	val source: LimitOffsetPagingSource<Any>,
	val params: PagingSource.LoadParams<Int>
) : suspend (CoroutineScope) -> PagingSource.LoadResult<Int, Any> {

	@Suppress("UNCHECKED_CAST")
	override suspend fun invoke(scope: CoroutineScope): PagingSource.LoadResult<Int, Any> {
		val pagingSource = source
		if (pagingSource.registeredObserver.compareAndSet(false, true)) { // Register the observer once, so changes of the tables invalidate this source
			val tracker = pagingSource.db.invalidationTracker
			tracker.addWeakObserver(pagingSource.observer)
		}
		val count = pagingSource.itemCount.get()
		if (count < 0) { // The count is not known yet, so this is the initial load
			// The count and the first page both run inside one Room transaction, so they read the
			// same data.
			return pagingSource.db.withTransaction(InitialLoadCountCoroutine(pagingSource, params))
		}
		// Later loads reuse the stored count without counting the rows again.
		var result = LimitOffsetPagingSource.queryDatabase(pagingSource, params, count)
		// Check the tables for changes made while loading
		val invalidationTracker = pagingSource.db.invalidationTracker
		invalidationTracker.refreshVersionsSync()
		// An Invalid result makes Paging drop this source and request a new one, so a stale page
		// is never shown.
		if (pagingSource.invalid) {
			result = CoroutineUtils.INVALID as PagingSource.LoadResult<Int, Any>
		}
		return result
	}

}
