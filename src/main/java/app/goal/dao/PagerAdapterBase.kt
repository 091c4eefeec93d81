package app.goal.dao

import androidx.paging.PagingSource
import app.model.ScheduledItem

abstract class PagerAdapterBase {
    abstract fun getItemAt(position: Int): ScheduledItem?

    abstract fun getHolderAt(position: Int): PagingSource<Int, ScheduledItem>

    abstract fun setPosition(position: Int)

    abstract val itemCount: Int

    abstract fun insertEntity(o: Any): Long

    abstract fun updateEntity(o: Any)

    abstract fun deleteEntity(o: Any): Int
}
