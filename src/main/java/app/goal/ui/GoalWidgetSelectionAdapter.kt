/*
 * Lists goals for choosing one, with a single row type that shows the title and an accent colour
 * strip. Each bound row gets a GoalSelectClickListener built from this adapter and the row index.
 */
package app.goal.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import app.model.Goal
import crash.CrashReporter
import androidx.core.content.ContextCompat
import tech.torbevik.tth.R

class GoalWidgetSelectionAdapter(var list: List<Goal?>, var context: Context, var onGoalSelected: ((Goal) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
	val viewType = 1

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int)
	{
		// Any binding error is reported and swallowed, so one bad row does not stop the list.
		try
		{
			if (holder is GoalWidgetSelectionHolder)
			{
				// A position past the list end or a null entry leaves the row unbound instead of
				// throwing.
				val item = if (i < list.size) list[i]
				else null
				if (item != null)
				{
					holder.titleView?.text = item.title
					holder.typeView?.setBackgroundColor(
						ContextCompat.getColor(context, R.color.colorAccent)
					)
					holder.itemView.setOnClickListener(GoalSelectClickListener(this, i))
				}
			}
		}
		catch (e: Exception)
		{
			CrashReporter.report("GoalWidgetSelectionAdapter: Error on onBindViewHolder.", e)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder
	{
		return GoalWidgetSelectionHolder(LayoutInflater.from(parent.context), parent)
	}

	override fun getItemCount(): Int
	{
		return list.size
	}

	override fun getItemViewType(i: Int): Int
	{
		return viewType
	}
}
