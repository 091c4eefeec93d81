/*
 * Shows a fixed list of GameLevel rows behind a header at position 0, whose text is title or "-".
 * Each other position binds list[position] together with hoursInProgress. getItemCount is
 * list.size, so list[0] fills the header slot and is never bound. Bind errors go to CrashReporter.
 */
package app.goal.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import crash.CrashReporter
import app.model.GameLevel

class CurrentProgressAdapter(
    var list: List<GameLevel?>,
    var title: String?,
    var hoursInProgress: Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            when (holder) {
                is CurrentProgressHolder -> {
                    val item = list[position]!!

                    holder.bind(item, hoursInProgress)
                }
                is CurrentProgressHeaderViewHolder -> {
                    val headerTitle = title ?: "-"
                    holder.titleView?.text = headerTitle
                }
            }
        } catch (e: Exception) {
            CrashReporter.report("CurrentProgressAdapter: Error on onBindViewHolder.", e)
        }
    }

    /**
     * Despite its name, type 1 creates CurrentProgressHolder rows, and any other type creates the
     * header.
     */
    private val headerViewType = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == headerViewType)
            CurrentProgressHolder(inflater, parent)
        else
            CurrentProgressHeaderViewHolder(inflater, parent)
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else headerViewType
    }
}
