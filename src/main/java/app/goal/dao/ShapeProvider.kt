package app.goal.dao

import androidx.lifecycle.LiveData
import app.model.TabSlot

abstract class ShapeProvider {
    abstract val cornerCount: Int

    abstract fun insertAll(achievements: List<@JvmWildcard TabSlot>): List<Long>

    abstract val shapeLiveData: LiveData<List<TabSlot>>
}
