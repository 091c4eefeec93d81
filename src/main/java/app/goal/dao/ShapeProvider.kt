package app.goal.dao

import android.graphics.Path
import androidx.lifecycle.LiveData
import app.model.TabSlot

abstract class ShapeProvider {
    abstract val cornerCount: Int

    /**
     * May return null instead of a path for the given bounds.
     */
    open fun buildRectPath(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): Path? = null

    abstract fun insertAll(achievements: List<@JvmWildcard TabSlot>): List<Long>

    abstract val shapeLiveData: LiveData<List<TabSlot>>
}
