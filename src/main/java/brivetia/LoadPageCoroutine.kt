package brivetia

import androidx.paging.PagingSource
import androidx.room.withTransaction
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine that loads a page, counting the rows first when the count is not known yet.
 */
class LoadPageCoroutine(
	val source: LimitOffsetPagingSource<Any>,
	val callback: PagingSource.LoadParams<Int>
) : suspend (CoroutineScope) -> PagingSource.LoadResult<Int, Any> {

	@Suppress("UNCHECKED_CAST")
	override suspend fun invoke(scope: CoroutineScope): PagingSource.LoadResult<Int, Any> {
		val sql = source
		if (sql.registeredObserver.compareAndSet(false, true)) { // Register the observer once, so changes of the tables invalidate this source
			val tracker = sql.db.invalidationTracker
			tracker.addWeakObserver(sql.observer)
		}
		val count = sql.itemCount.get()
		if (count < 0) { // The count is not known yet, so this is the initial load
			// The count and the first page both run inside one Room transaction, so they read the
			// same data.
			return sql.db.withTransaction(InitialLoadCountCoroutine(sql, callback))
		}
		// Later loads reuse the stored count without counting the rows again.
		var result = LimitOffsetPagingSource.queryDatabase(sql, callback, count)
		// Check the tables for changes made while loading
		val invalidationTracker = sql.db.invalidationTracker
		invalidationTracker.refreshVersionsSync()
		// An Invalid result makes Paging drop this source and request a new one, so a stale page
		// is never shown.
		if (sql.invalid) {
			result = CoroutineUtils.INVALID as PagingSource.LoadResult<Int, Any>
		}
		return result
	}

}
