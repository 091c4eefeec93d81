package app.goal.ui

import android.view.View
import app.dialog.SafeAlertDialogBuilder
import app.model.Counter
import tech.torbevik.tth.R

/** A tap on a counter row toggles its selection while a selection is active. */
class CounterClickListener(private val adapter: CounterAdapter, private val holder: CounterViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (adapter.selectionActive.value == true) holder.toggleSelection(!adapter.isSelected(holder.adapterPosition))
    }
}

/** A long press on a counter row starts the selection (and so the action mode) and toggles the row. */
class CounterLongClickListener(private val adapter: CounterAdapter, private val holder: CounterViewHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        if (adapter.selectionActive.value != true) adapter.selectionActive.value = true
        holder.toggleSelection(!adapter.isSelected(holder.adapterPosition))
        return true
    }
}

/** The comment icon of a counter row: shows the counter's comment under the goal's title. */
class CommentClickListener(private val holder: CounterViewHolder, private val item: Counter, private val title: String?) : View.OnClickListener {
    override fun onClick(v: View) {
        SafeAlertDialogBuilder(holder.itemView.context).setTitle(title).setMessage(item.comment)
            .setPositiveButton(R.string.answer_ok, null).show()
    }
}
