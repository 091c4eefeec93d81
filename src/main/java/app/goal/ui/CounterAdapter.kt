/*
 * Pages Counter rows into a RecyclerView, with a header at position 0, and keeps the
 * multi-selection state that the row holders read and change. getItemViewType sends position 0 to
 * a header holder, which shows title or "-", and every other position to a CounterViewHolder bound
 * with this adapter, getItem(position), title and position. Selection is stored as adapter
 * positions in selectedPositions, which rows observe to redraw their backgrounds, while
 * clearSelection empties it and sets selectionActive false. Errors during binding go to
 * CrashReporter instead of being thrown.
 */
package app.goal.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import crash.CrashReporter
import app.model.Counter

class CounterAdapter(var title: String?,
                     private val lifecycleOwner: LifecycleOwner)
    : PagingDataAdapter<Counter, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            when (holder) {
                is CounterViewHolder -> {
                    // A null item makes !! throw, which the catch below reports.
                    val item = getItem(position)!!

                    // title is passed in bind's goalTitle slot.
                    holder.bind(this, item, title, position)
                }
                is CounterHeaderViewHolder -> {
                    val headerTitle = title ?: "-"
                    holder.titleView?.text = headerTitle
                }
            }
        } catch (e: Exception) {
            CrashReporter.report("CounterAdapter: Error on onBindViewHolder.", e)
        }
    }

    /**
     * View type 1 creates counter rows, and any other value creates a header.
     */
    private val counterViewType = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == counterViewType)
            CounterViewHolder(inflater, parent)
        else
            CounterHeaderViewHolder(inflater, parent)
    }

    fun clearSelection() {
        selectedPositions.clear()
        selectionActive.value = false
    }

    /**
     * Position 0 returns type 0, which onCreateViewHolder turns into the header.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else counterViewType
    }

    /**
     * Holds adapter positions, not counter ids, and rows register change callbacks on it.
     */
    val selectedPositions = ObservableArrayList<Int>()
    var hasSelection = MutableLiveData<Boolean>(false)
    var selectionActive = MutableLiveData<Boolean>(false)

    fun isSelected(position: Int) = selectedPositions.contains(position)

    fun getCounter(position: Int) = getItem(position)

    class CounterDiffCallback : DiffUtil.ItemCallback<Counter>() {

        override fun areItemsTheSame(
            oldCounter: Counter,
            newCounter: Counter)
                : Boolean {
            // Equal ids make DiffUtil treat a change as an update of the same row, not a removal
            // plus an insertion.
            return oldCounter.id == newCounter.id
        }


        override fun areContentsTheSame(
            oldCounter: Counter,
            newCounter: Counter)
                : Boolean {
            // Relies on Counter's equals to decide whether the row must be rebound.
            return oldCounter == newCounter
        }
    }

    companion object {
        val DIFF_CALLBACK = CounterDiffCallback()
    }
}
