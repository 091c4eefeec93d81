/*
 * Holds the views of one goal selection row: the title text and the view that
 * GoalWidgetSelectionAdapter colours. Either is null when the layout lacks it.
 */
package app.goal.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.torbevik.tth.R

class GoalWidgetSelectionHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_goal_widget_selection, parent, false))
{
	val titleView: TextView? = itemView.findViewById(R.id.lblTitle)
	val typeView: View? = itemView.findViewById(R.id.vGoalType)
}
