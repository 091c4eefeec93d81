/*
 * Binds one goal row: title, counter view, whole hours done with their label, a colour strip and a
 * play or pause button. The counter ticks from the running counter's start date when the adapter
 * is not paused and a counter exists; otherwise it shows a fixed elapsed time. The icon follows
 * the goal's own paused flag instead, and a click on it is passed to onGoalClick through
 * GoalPlayClickListener.
 */
package app.goal.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.progress.GoalWithCounter
import crash.CrashReporter
import androidx.core.content.ContextCompat
import tech.torbevik.countview.CountUpView
import tech.torbevik.tth.R
import java.util.concurrent.TimeUnit

class GoalHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_goal, parent, false))
{
	val titleView: TextView? = itemView.findViewById(R.id.lblTitle)
	val hoursValueView: TextView? = itemView.findViewById(R.id.lblHoursValue)
	val hoursTitleView: TextView? = itemView.findViewById(R.id.lblHoursTitle)
	val counterView: CountUpView? = itemView.findViewById(R.id.cvCounter)
	val typeView: View? = itemView.findViewById(R.id.vGoalType)
	val playPauseButton: ImageButton? = itemView.findViewById(R.id.btnPlayPause)

	fun bind(goalWithCounter: GoalWithCounter, context: Context, isNotPaused: Boolean, onGoalClick: ((GoalWithCounter) -> Unit)?)
	{
		titleView?.text = goalWithCounter.goal.title
		val elapsedMillis = goalWithCounter.elapsedMillis(false)
		// The conversion truncates, so 5,400,000 ms (1.5 h) shows as 1.
		val hours = TimeUnit.HOURS.convert(goalWithCounter.elapsedMillis(true), TimeUnit.MILLISECONDS).toInt()
		// A failure here is reported, and the rest of the row is still bound.
		try
		{
			val runningCounter = goalWithCounter.counter
			if (isNotPaused && runningCounter != null)
			{
				if (counterView != null) counterView.startFrom(runningCounter.startDate!!.time)
			}
			else
			{
				counterView?.showElapsed(elapsedMillis)
			}
		}
		catch (e: Exception)
		{
			CrashReporter.report("Error setting cvCounter timer.", e)
		}

		hoursValueView?.text = hours.toString()

		if (hours > 0)
		{
			// An empty string is the format argument, leaving the number to hoursValueView.
			if (hoursTitleView != null) hoursTitleView.text = String.format(hoursTitleView.context.resources.getQuantityString(R.plurals.lbl_hours, hours), "")
		}
		else
		{
			// With 0 hours the label uses the plural form for a count of 2.
			if (hoursTitleView != null) hoursTitleView.text = String.format(hoursTitleView.context.resources.getQuantityString(R.plurals.lbl_hours, 2), "")
		}
		typeView?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))

		val isPaused = goalWithCounter.goal.paused
		// Paused goals, and goals with no counter, always show play. Pause appears only for an
		// unpaused goal with a counter.
		val drawableRes: Int = if (isPaused || goalWithCounter.counter == null) android.R.drawable.ic_media_play else android.R.drawable.ic_media_pause
		val playPauseIcon = ContextCompat.getDrawable(context, drawableRes)
		playPauseButton?.setImageDrawable(playPauseIcon)
		playPauseButton?.setOnClickListener(GoalPlayClickListener(onGoalClick, goalWithCounter))
	}
}
