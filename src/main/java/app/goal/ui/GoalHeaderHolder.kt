/*
 * Holds the header row of the goal list, whose only bound view is the title GoalAdapter sets.
 */
package app.goal.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.torbevik.tth.R

class GoalHeaderHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_goal_header, parent, false))
{
	val titleView: TextView? = itemView.findViewById(R.id.lblTitle)
}
