package app.goal.ui

import android.view.View
import app.progress.GoalWithCounter

/** Long press on a goal row: hands the row's goal to the adapter's onGoalLongClick. */
class GoalLongClickListener(private val position: Int, private val adapter: GoalAdapter) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.getItem(position)?.let { adapter.onGoalLongClick?.invoke(it) }
        return true
    }
}

/** The row's play/pause button: hands the goal to onGoalClick. */
class GoalPlayClickListener(private val onGoalClick: ((GoalWithCounter) -> Unit)?, private val goalWithCounter: GoalWithCounter) : View.OnClickListener {
    override fun onClick(v: View) {
        onGoalClick?.invoke(goalWithCounter)
    }
}

/** A widget goal-selection row: hands the row's goal to onGoalSelected. */
class GoalSelectClickListener(private val adapter: GoalWidgetSelectionAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.list.getOrNull(position)?.let { adapter.onGoalSelected?.invoke(it) }
    }
}
