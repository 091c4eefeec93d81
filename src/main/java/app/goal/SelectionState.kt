package app.goal

import androidx.lifecycle.LiveData
import app.progress.TimeCalculator

abstract class SelectionState {
    abstract val items: List<TimeCalculator>

    abstract fun getItemAt(index: Int): TimeCalculator?

    abstract val selectedItems: List<TimeCalculator>

    abstract val itemsLiveData: LiveData<List<TimeCalculator>>

    /**
     * Nullable: there may be no current item.
     */
    abstract val current: TimeCalculator?
}
