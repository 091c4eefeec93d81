/*
 * Hands a page stream of counters to the RecyclerView's adapter, which must be a CounterAdapter or
 * the cast throws.
 */
package app.goaldetail.history

import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import app.goal.ui.CounterAdapter
import app.model.Counter

internal suspend fun loadPagingData(rv: RecyclerView, pagingData: PagingData<Counter>) =
    (rv.adapter as CounterAdapter).submitData(pagingData)
