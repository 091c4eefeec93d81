package app.goal.dao

import android.view.View
import app.model.ScheduledItem
import pager.PageHolder

abstract class PagerAdapterBase {
    abstract fun getItemAt(position: Int): ScheduledItem

    abstract fun getHolderAt(position: Int): PageHolder

    /**
     * Title, footer and subtitle are null unless a subclass overrides them.
     */
    open val title: String?
        get() = null

    abstract fun setPosition(position: Int)

    abstract fun getViewAt(position: Int): View?

    open val footer: String?
        get() = null

    open val subtitle: String?
        get() = null

    abstract val isEnabled: Boolean

    abstract val itemCount: Int
}
