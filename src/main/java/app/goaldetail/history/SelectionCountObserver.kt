package app.goaldetail.history

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.goal.ui.CounterAdapter
import tech.torbevik.tth.R

/**
 * Observer for when counter adapter's selection status changes.
 * Updates the UI with the number of selected items.
 */
class SelectionCountObserver(
    private val recyclerView: RecyclerView, private val fragment: TabPagingHistoryFragment
) : Observer<Any?> {
    /**
     * Called when the selection state changes.
     * Shows the number of selected items in the action mode.
     */
    override fun onChanged(value: Any?) {
        // A null or non-Boolean value makes this cast throw.
        val isSelected = value as Boolean
        // Deselection events change nothing, so the subtitle keeps its last count.
        if (isSelected) {
            // Get the adapter and count the selected items
            val adapter = recyclerView.adapter as CounterAdapter
            val selectedCount = adapter.selectedPositions.size
            // Show the count in the action mode
            fragment.actionMode?.subtitle = buildString {
                // For example, a count of 1 uses lbl_selected, while 0 or 3 use
                // lbl_selected_plural.
                append(selectedCount)
                append(" ")
                // Singular or plural label
                append(
                    fragment.getString(if (selectedCount == 1) R.string.lbl_selected else R.string.lbl_selected_plural)
                )
            }
        }
    }
}
