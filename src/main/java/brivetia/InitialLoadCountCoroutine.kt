package brivetia

import androidx.paging.PagingSource
import androidx.room.RoomSQLiteQuery

/**
 * Coroutine for the initial load: counts the rows of the source query, stores the count
 * and loads the page with it.
 */
class InitialLoadCountCoroutine(
	val source: LimitOffsetPagingSource<Any>,
	val callback: PagingSource.LoadParams<Int>
) : suspend () -> PagingSource.LoadResult<Int, Any> {

	override suspend fun invoke(): PagingSource.LoadResult<Int, Any> {
		val sql = source
		// The source query runs as a subquery, so the count matches its rows, e.g. "SELECT * FROM
		// t" becomes "SELECT COUNT(*) FROM ( SELECT * FROM t )".
		val countQuery = RoomSQLiteQuery.acquire(
			"SELECT COUNT(*) FROM ( " + sql.sourceQuery.sql + " )",
			sql.sourceQuery.argCount
		)
		countQuery.copyArgumentsFrom(sql.sourceQuery) // Bind the same arguments as the source query
		val cursor = sql.db.query(countQuery) // Run the count query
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
		sql.itemCount.set(count) // Retain the item count as an atomic value
		return LimitOffsetPagingSource.queryDatabase(
			sql,
			callback,
			count
		)
	}

}
