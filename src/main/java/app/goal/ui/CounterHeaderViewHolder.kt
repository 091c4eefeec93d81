/*
 * Holds the header row inflated from list_item_counter_header, whose title TextView CounterAdapter
 * fills with its title or "-".
 */
package app.goal.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.torbevik.tth.R

class CounterHeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_counter_header, parent, false)) {

    var titleView: TextView? = itemView.findViewById(R.id.lblTitle)
}
