package app.goal.dao

import android.view.View
import androidx.paging.PagingSource
import app.model.ScheduledItem

abstract class PagerAdapterBase {
    abstract fun getItemAt(position: Int): ScheduledItem?

    abstract fun getHolderAt(position: Int): PagingSource<Int, ScheduledItem>

    /**
     * Title, footer and subtitle are null unless a subclass overrides them.
     */
    open val title: String?
        get() = null

    abstract fun setPosition(position: Int)

    open val footer: String?
        get() = null

    open val subtitle: String?
        get() = null

    abstract val itemCount: Int

    abstract fun insertEntity(o: Any): Long

    abstract fun updateEntity(entity: Any)

    abstract fun deleteEntity(o: Any): Int
}
