/*
 * Pages are read by offset: keys are row positions in the query's full result, and itemCount is
 * the total they are checked against. load moves onto the database's query executor and hands the
 * work to LoadPageCoroutine. queryDatabase wraps the query in LIMIT/OFFSET and turns the rows into
 * a Page with its neighbour keys. Subclasses supply only convertRows.
 */
package brivetia

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Pages a Room query with LIMIT and OFFSET; a write to one of its tables invalidates it. The loads
 * run in LoadPageCoroutine and InitialLoadCountCoroutine.
 */
abstract class LimitOffsetPagingSource<Value : Any>(
    val sourceQuery: RoomSQLiteQuery,
    val db: RoomDatabase,
    vararg tables: String
) : PagingSource<Int, Value>() {
    /** Row count of the query; -1 until the first load has counted it. */
    val itemCount = AtomicInteger(-1)
    /**
     * Room's tracker calls this with the changed tables; invalidating makes the Pager drop this
     * source and ask its factory for a new one.
     */
    val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: MutableSet<String>) = invalidate()
    }
    val registeredObserver = AtomicBoolean(false)

    /**
     * Maps every row of the page cursor to a Value; queryDatabase closes the cursor right after,
     * so an implementation must not keep it.
     */
    abstract fun convertRows(cursor: Cursor): List<Value>

    /**
     * Value is erased so the Any-typed helpers can run; casting the result back holds because the
     * rows come from this source's own convertRows.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> =
        withContext(db.queryExecutor.asCoroutineDispatcher()) {
            LoadPageCoroutine(this@LimitOffsetPagingSource as LimitOffsetPagingSource<Any>, params).invoke(this)
        } as LoadResult<Int, Value>

    /**
     * Centres the reload on the anchor: anchor 50 with initialLoadSize 30 gives key 35, and anchor
     * 10 gives 0.
     */
    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }

    override val jumpingSupported: Boolean
        get() = true

    companion object {
        /** Loads the page that params asks for; LIMIT and OFFSET are bound after the query's own arguments. */
        @JvmStatic
        fun queryDatabase(source: LimitOffsetPagingSource<Any>, params: LoadParams<Int>, itemCount: Int): LoadResult<Int, Any> {
            val key = params.key ?: 0
            // A prepend fetches only rows before key: key 10 with loadSize 30 gives limit 10 at
            // offset 0, so nothing overlaps the loaded page.
            val limit = if (params is LoadParams.Prepend && key < params.loadSize) key else params.loadSize
            // A refresh past the end, e.g. key 100 with itemCount 90 and loadSize 30, starts at 60
            // so the last rows still show.
            val offset = when (params) {
                is LoadParams.Prepend -> maxOf(0, key - params.loadSize)
                is LoadParams.Append -> key
                is LoadParams.Refresh -> if (key >= itemCount) maxOf(0, itemCount - params.loadSize) else key
            }
            val argCount = source.sourceQuery.argCount
            // The source SQL becomes a subquery so LIMIT and OFFSET cut its whole result; binds
            // are 1-based, so limit and offset take the two slots after the original arguments.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM ( " + source.sourceQuery.sql + " ) LIMIT ? OFFSET ?", argCount + 2)
            query.copyArgumentsFrom(source.sourceQuery)
            query.bindLong(argCount + 1, limit.toLong())
            query.bindLong(argCount + 2, offset.toLong())
            val cursor = source.db.query(query)
            // The finally closes the cursor and returns the query to Room's pool even when
            // convertRows throws.
            val data = try {
                source.convertRows(cursor)
            } finally {
                cursor.close()
                query.release()
            }
            val nextPosition = offset + data.size
            // No next page once the rows run out: e.g. offset 60 with 30 rows and itemCount 90
            // gives nextPosition 90, so nextKey is null.
            val nextKey = if (data.isEmpty() || data.size < limit || nextPosition >= itemCount) null else nextPosition
            val prevKey = if (offset <= 0 || data.isEmpty()) null else offset
            return LoadResult.Page(data, prevKey, nextKey, offset, maxOf(0, itemCount - nextPosition))
        }
    }
}
