/*
 * Renders one Counter row and connects it to the adapter's selection. bind stores the adapter and
 * draws the start date, selection background and type icon. It then splits on endDate: a finished
 * counter gets click and long-click listeners, a selection callback, its end date, whole hours, an
 * hh:mm:ss.mmm breakdown and a comment icon, while a running counter drops those listeners and the
 * callback, shows "..." and the hours since it started. SelectionObserver redraws the background
 * on any change to selectedPositions, and toggleSelection adds or removes this row's position.
 * bind must run before toggleSelection or refreshBackground.
 */
package app.goal.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.RecyclerView
import app.model.Counter
import java.text.DateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import tech.torbevik.tth.R

class CounterViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_counter_new, parent, false)) {

    /**
     * lateinit, so reading it before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: CounterAdapter
    /**
     * Short date plus short time in the default locale.
     */
    private val dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)

    var container: ConstraintLayout? = itemView.findViewById(R.id.clLayout)
    var hoursTitle: TextView? = itemView.findViewById(R.id.lblHoursTitle)
    var hoursValue: TextView? = itemView.findViewById(R.id.lblHoursValue)
    var startDate: TextView? = itemView.findViewById(R.id.lblStartDate)
    var endDate: TextView? = itemView.findViewById(R.id.lblEndDate)
    var commentIcon: ImageView? = itemView.findViewById(R.id.imgComment)
    var typeIcon: ImageView? = itemView.findViewById(R.id.imgCounterType)


    var counterLayout: LinearLayout? = itemView.findViewById(R.id.llCounter)
    var counterHours: TextView? = itemView.findViewById(R.id.lblCounterHours)
    var counterMinutes: TextView? = itemView.findViewById(R.id.lblCounterMinutes)
    var counterSeconds: TextView? = itemView.findViewById(R.id.lblCounterSeconds)
    var counterMilliseconds: TextView? = itemView.findViewById(R.id.lblCounterMilliseconds)

    fun bind(adapter: CounterAdapter,
             item: Counter,
             goalTitle: String?,
             position: Int) {
        this.adapter = adapter

        // startDate must be set, because !! throws otherwise and the adapter's catch reports it.
        startDate?.text = dateFormat.format(item.startDate!!)

        // This draws the selection state at bind time, and later changes arrive through
        // selectionCallback.
        if (adapter.isSelected(position)) {
            container?.setBackgroundResource(R.drawable.selected_item_background)
        } else {
            container?.setBackgroundResource(R.drawable.not_selected_item_background)
        }

        if (item.manualInsert) {
            typeIcon?.setImageResource(R.drawable.ic_timer_off)
        } else {
            typeIcon?.setImageResource(R.drawable.ic_timer)
        }

        if (item.endDate != null) {
            container?.setOnClickListener(CounterClickListener(adapter, this))
            container?.setOnLongClickListener(CounterLongClickListener(adapter, this))

            // Lets selection changes redraw this row while it shows a finished counter.
            adapter.selectedPositions.addOnListChangedCallback(selectionCallback)

            endDate?.text = dateFormat.format(item.endDate!!)

            // convert truncates: 5,400,000 ms gives 1 hour.
            val hours = TimeUnit.HOURS.convert((item.duration), TimeUnit.MILLISECONDS).toInt()

            hoursValue?.text = hours.toString()

            // For 0 hours the quantity 2 picks the plural form instead of 0.
            if (hours > 0) {
                hoursTitle?.text = hoursTitle?.context!!.resources
                    .getQuantityString(R.plurals.lbl_hours, hours)
                    .format("")
            } else {
                hoursTitle?.text = hoursTitle?.context!!.resources
                    .getQuantityString(R.plurals.lbl_hours, 2)
                    .format("")
            }

            val durationMillis = item.duration
            // Hours are not wrapped at 24. Example: 3,723,456 ms gives 1 hour; 3,723,456 %
            // 3,600,000 = 123,456, / 60,000 = 2 minutes; 3,723,456 % 60,000 = 3,456, / 1000 = 3
            // seconds; % 1000 = 456 ms.
            val durationHours = (durationMillis / (1000 * 60 * 60)).toInt()
            val durationMinutes = (durationMillis % (1000 * 60 * 60) / (1000 * 60)).toInt()
            val durationSeconds = (durationMillis % (1000 * 60) / (1000)).toInt()
            val durationMilliseconds = (durationMillis % (1000)).toInt()

            counterLayout?.visibility = View.VISIBLE
            // padStart only sets a minimum width, so the example shows "01", "02", "03" and "456",
            // and 100 hours stays "100".
            counterHours?.text = durationHours.toString().padStart(2, '0')
            counterMinutes?.text = durationMinutes.toString().padStart(2, '0')
            counterSeconds?.text = durationSeconds.toString().padStart(2, '0')
            counterMilliseconds?.text = durationMilliseconds.toString().padStart(3, '0')

            if (!item.comment.isNullOrEmpty()) {
                commentIcon?.visibility = View.VISIBLE
            } else {
                commentIcon?.visibility = View.GONE
            }

            // The listener is attached only while the icon is visible, and it carries the item and
            // goalTitle for this row.
            if (commentIcon?.visibility == View.VISIBLE) {
                commentIcon?.setOnClickListener(CommentClickListener(this, item, goalTitle))
            }
        } else {
            // A recycled holder drops the handlers and the selection callback of a finished row.
            container?.setOnClickListener(null)
            container?.setOnLongClickListener(null)
            adapter.selectedPositions.removeOnListChangedCallback(selectionCallback)
            endDate?.text = "..."

            // Elapsed time is read from the clock at bind time and changes only when the row is
            // bound again.
            val difference = Calendar.getInstance().time.time - item.startDate!!.time
            val hours = TimeUnit.HOURS.convert(difference, TimeUnit.MILLISECONDS).toInt()

            // INVISIBLE hides the breakdown but keeps its space, so the row height stays the same.
            counterLayout?.visibility = View.INVISIBLE
            hoursValue?.text = hours.toString()
            if (hours > 0) {
                hoursTitle?.text = hoursTitle?.context!!.resources
                    .getQuantityString(R.plurals.lbl_hours, hours)
                    .format("")
            } else {
                hoursTitle?.text = hoursTitle?.context!!.resources
                    .getQuantityString(R.plurals.lbl_hours, 2)
                    .format("")
            }

            commentIcon?.visibility = View.GONE
        }
    }

    /**
     * One instance per holder, so the add and remove calls in bind refer to the same callback.
     */
    private val selectionCallback = SelectionObserver()

    /**
     * adapterPosition is the holder's current position, and RecyclerView.NO_POSITION (-1) is never
     * in the list, so it draws as not selected.
     */
    fun refreshBackground(counterViewHolder: CounterViewHolder) {
        val adapter = counterViewHolder.adapter

        if (adapter.isSelected(counterViewHolder.adapterPosition)) {
            counterViewHolder.container?.setBackgroundResource(R.drawable.selected_item_background)
        } else {
            counterViewHolder.container?.setBackgroundResource(R.drawable.not_selected_item_background)
        }
    }

    /**
     * Every kind of list change, whatever its range, triggers the same full background refresh.
     */
    inner class SelectionObserver : ObservableList.OnListChangedCallback<ObservableList<Int>>() {

        override fun onChanged(sender: ObservableList<Int>) {
            refreshBackground(this@CounterViewHolder)
        }

        override fun onItemRangeChanged(
            sender: ObservableList<Int>,
            positionStart: Int,
            itemCount: Int
        ) {
            refreshBackground(this@CounterViewHolder)
        }

        override fun onItemRangeInserted(
            sender: ObservableList<Int>,
            positionStart: Int,
            itemCount: Int
        ) {
            refreshBackground(this@CounterViewHolder)
        }

        override fun onItemRangeMoved(
            sender: ObservableList<Int>, fromPosition: Int, toPosition: Int, itemCount: Int
        ) {
            refreshBackground(this@CounterViewHolder)
        }

        override fun onItemRangeRemoved(sender: ObservableList<Int>, positionStart: Int, itemCount: Int) {
            refreshBackground(this@CounterViewHolder)
        }
    }

    /**
     * remove with an Int on this list removes that value, not the element at that index.
     */
    fun toggleSelection(selected: Boolean) {
        val adapterIndex = adapterPosition
        if (selected) {
            adapter.selectedPositions.add(adapterIndex)
        } else {
            adapter.selectedPositions.remove(adapterIndex)
        }
        // Set true on every toggle, even a deselect, and when the list is left empty
        // clearSelection sets selectionActive false.
        adapter.hasSelection.value = true

        if (adapter.selectedPositions.size == 0) {
            adapter.clearSelection()
        }
    }

    companion object {
        const val NONE = 0
    }
}
