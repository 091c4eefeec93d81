/*
 * Feeds a RecyclerView of goals with their counters, putting a header row first and goal rows
 * after it when singleViewType is set. Rows are bound from list by position. The shared paused
 * flag decides whether goal counters tick, and the click and long-click listeners are given the
 * row index.
 */
package app.goal.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ActionClickListener
import app.progress.GoalWithCounter
import crash.CrashReporter
import tech.torbevik.tth.R

class GoalAdapter(@JvmField var list: MutableList<GoalWithCounter?>, var context: Context, var onGoalClick: ((GoalWithCounter) -> Unit)?, var onGoalLongClick: ((GoalWithCounter) -> Unit)?, var onIndexClick: ((Int) -> Unit)?, var singleViewType: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
	/**
	 * When true, GoalHolder shows a fixed elapsed time instead of a ticking counter.
	 */
	var paused = false
	val goalViewType = 1
	val headerViewType = 2
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int)
	{
		try
		{
			// Marks the holder as not recyclable, so RecyclerView does not reuse it for another
			// position.
			holder.setIsRecyclable(false)
			if (holder is GoalHolder)
			{
				val item = getItem(i)
				if (item != null)
				{
					if (holder is GoalHolder) holder.bind(item, context, !paused, onGoalClick)
					holder.itemView.setOnClickListener(ActionClickListener(this, i, 1))
					holder.itemView.setOnLongClickListener(GoalLongClickListener(i, this))
				}
			}
			else if (holder is GoalHeaderHolder)
			{
				val title = context.resources.getString(R.string.hours_counter)
				holder.titleView?.text = title
			}
		}
		catch (e: Exception)
		{
			CrashReporter.report("GoalAdapter: Error on onBindViewHolder.", e)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder
	{
		val inflater = LayoutInflater.from(parent.context)
		val holder: RecyclerView.ViewHolder
		// Every view type other than goalViewType, including the 0 used for the first row, gets a
		// header holder.
		if (i == goalViewType)
		{
			holder = GoalHolder(inflater, parent)
		}
		else
		{
			holder = GoalHeaderHolder(inflater, parent)
		}
		return holder
	}

	fun getItem(i: Int): GoalWithCounter?
	{
		return if (i < list.size) list[i] else null
	}

	override fun getItemCount(): Int
	{
		return list.size
	}

	// The first row is always the header (type 0)
	override fun getItemViewType(i: Int): Int
	{
		return if (i == 0) 0 else if (singleViewType) goalViewType else headerViewType
	}
}
