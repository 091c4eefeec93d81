package brivetia

import androidx.paging.PagingSource
import androidx.room.RoomSQLiteQuery

/**
 * Coroutine for the initial load: counts the rows of the source query, stores the count
 * and loads the page with it.
 */
class InitialLoadCountCoroutine(
	val source: LimitOffsetPagingSource<Any>,
	val params: PagingSource.LoadParams<Int>
) : suspend () -> PagingSource.LoadResult<Int, Any> {

	override suspend fun invoke(): PagingSource.LoadResult<Int, Any> {
		val pagingSource = source
		// The source query runs as a subquery, so the count matches its rows, e.g. "SELECT * FROM
		// t" becomes "SELECT COUNT(*) FROM ( SELECT * FROM t )".
		val countQuery = RoomSQLiteQuery.acquire(
			"SELECT COUNT(*) FROM ( " + pagingSource.sourceQuery.sql + " )",
			pagingSource.sourceQuery.argCount
		)
		countQuery.copyArgumentsFrom(pagingSource.sourceQuery) // Bind the same arguments as the source query
		val cursor = pagingSource.db.query(countQuery) // Run the count query
		val count: Int = try {
			if (cursor.moveToFirst()) {
				cursor.getInt(0)
			} else {
				// A cursor without rows counts as zero items.
				0
			}
		} finally {
			// Runs even if reading the count throws, so the cursor and query are always released.
			cursor.close()
			countQuery.release()
		}
		pagingSource.itemCount.set(count) // Retain the item count as an atomic value
		return LimitOffsetPagingSource.queryDatabase(
			pagingSource,
			params,
			count
		)
	}

}
