/*
 * Binds one row showing a game level against the user's hours: the level's milestone icon, number
 * and title, its required-hours label, and a progress bar with a done marker. A single milestone
 * entry looked up from level.id feeds the icon, number and title, while the bar compares hoursDone
 * with level.hoursCount.
 */
package app.goal.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.progress.Milestones
import androidx.recyclerview.widget.RecyclerView
import app.model.GameLevel
import androidx.core.content.ContextCompat
import tech.torbevik.tth.R

class CurrentProgressHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_current_progress, parent, false))
{
	/**
	 * Each lookup is null when the layout lacks the id, so bind checks every view before using it.
	 */
	val levelView: TextView? = itemView.findViewById(R.id.lblLevel)
	val levelNameView: TextView? = itemView.findViewById(R.id.lblLevelName)
	val progressView: ProgressBar? = itemView.findViewById(R.id.pbProgress)
	val trophyView: ImageView? = itemView.findViewById(R.id.imgTrophy)
	val doneView: ImageView? = itemView.findViewById(R.id.imgDone)

	fun bind(level: GameLevel, hoursDone: Int)
	{
		// level.id is treated as 1-based here; an id of 0 would index -1 and throw.
		val levelIndex = Milestones.all()[level.id - 1]
		if ((trophyView) != null)
		{
			val levelDrawable = ContextCompat.getDrawable(trophyView.context, Milestones.getIconRes(levelIndex))
			trophyView.setImageDrawable(levelDrawable)
		}
		if (levelView != null)
		{
			val context = trophyView!!.context
			levelView.text = java.lang.String.format(
				context.resources.getString(R.string.level_b),
				Milestones.getLevelNumber(levelIndex) - 1,
				context.resources.getString(Milestones.getTitleRes(levelIndex))
			)
		}
		// Counts above 0 use the plural label filled with the count; 0 or less uses a separate
		// string.
		if (levelNameView != null)
		{
			val text: String =
				if (level.hoursCount > 0) java.lang.String.format(trophyView!!.context.resources.getQuantityString(R.plurals.lbl_hours, level.hoursCount, level.hoursCount.toString())) else trophyView!!.context.resources.getString(R.string.lbl_hours_zero)
			levelNameView.text = text
		}
		// Reaching or passing the required hours fills the bar and shows the done marker; a
		// required count of 0 with 0 hours done also lands here.
		if (level.hoursCount <= hoursDone)
		{
			progressView?.progress = 100
			doneView?.visibility = View.VISIBLE
		}
		else if (hoursDone == 0)
		{
			progressView?.progress = 0
			doneView?.visibility = View.GONE
		}
		else
		{
			// Integer percentage rounded down: 3 of 8 hours gives 300 / 8 = 37.
			progressView?.progress = hoursDone * 100 / level.hoursCount
			doneView?.visibility = View.GONE
		}
	}
}
