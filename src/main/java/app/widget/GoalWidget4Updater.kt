/*
 * Renders one home-screen goal widget from the goal saved for that widget id, doing all work on
 * BackgroundExecutor. updateWidget queues two tasks. One marks the widget as enabled in the
 * "TTH_PREFS" file. The other reads the goal id stored for the widget, loads that goal and its
 * counter from the Room database, fills a RemoteViews and hands it to AppWidgetManager. A goal
 * with a counter shows time elapsed since the counter's start, using flippers and a pause button.
 * A goal without one shows its stored elapsed time as text, with a play button.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.preference.PreferenceManager
import androidx.core.content.ContextCompat
import app.progress.GoalWithCounter
import app.settings.PreferenceStore
import executor.BackgroundExecutor
import java.util.Calendar
import tech.torbevik.tth.R
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.ui.widgets.TTHGoalWidget4

/**
 * Utility object responsible for updating TTHGoalWidget (widget 4) content.
 *
 * This file manages widget state caching, display rendering,
 * goal tracking visualization, and click interaction setup.
 */
object GoalWidget4Updater {

    /**
     * Updates TTHGoalWidget4 for a specific widget.
     */
    @JvmStatic
    fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, isTimeTick: Boolean) {
        // isTimeTick appears only in this log message; nothing below branches on it.
        Log.e("TTHGoalWidget4", "updating AppWidget 4 (isTimeTick = ${isTimeTick}) #$appWidgetId")

        // commit() writes synchronously, so it blocks this worker thread rather than the caller
        // until the flag is stored.
        BackgroundExecutor.execute {
            val prefs = context.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE)
            val editor = prefs.edit()

            // The flag is set on every update, whether or not a goal is found below.
            editor.putBoolean("WIDGET_4_ENABLED", true)
            editor.commit()
        }

        // The database query and view building run inside this task, so the calling thread never
        // waits on them.
        BackgroundExecutor.execute {

            val views = RemoteViews(context.packageName, R.layout.widget4_tth_goal)
            val preferenceStore = PreferenceStore()

            // The key is per widget: widget id 17 reads "TTH_C_GOAL_W_17". The default 0 means no
            // goal is assigned.
            var goalId = preferenceStore
                .getInt(context, "TTH_C_GOAL_W_" + appWidgetId.toString(), 0)

            // If getInstance returns null, the !! throws inside this task, and updateAppWidget at
            // the end is never reached.
            val database = AppDatabase.getInstance(context)!!
            var goal : GoalWithCounter? = null

            // Ids of 0 or below skip the query and leave goal null, which selects the empty
            // rendering further down.
            if (goalId > 0) {
                goal = database.goalWithCounterDao.getGoal(goalId)
            }

            // The loaded goal's id is written back under the same per-widget key.
            if (goal != null) {
                goalId = goal.goal.id
                preferenceStore.saveInt(context, "TTH_C_GOAL_W_" + appWidgetId.toString(), goalId)
            }

            // The not-loaded placeholder is hidden and the details area shown, whether or not a
            // goal was found.
            views.setViewVisibility(R.id.llNotLoad, View.GONE)
            views.setViewVisibility(R.id.llDetails, View.VISIBLE)

            if (goal != null) {
                views.setViewVisibility(R.id.llCounter, View.VISIBLE)
                val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                // The dark-mode flag comes from the default shared preferences, not from the
                // "TTH_PREFS" file written above.
                val isDarkMode = prefs.getBoolean(context.getString(R.string.pref_dark_mode_id), false)

                if (isDarkMode) {
                    views.setInt(R.id.llDetails, "setBackgroundResource", R.drawable.bg_round_dark_bottom)
                } else {
                    views.setInt(R.id.llDetails, "setBackgroundResource", R.drawable.bg_round_white_bottom)
                }

                // The value saved under PreferenceStore key 6 picks the title background. Any
                // string not listed leaves the layout's own background.
                when (preferenceStore.getString(context,6, "Default")) {
                    "Default" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title)
                    "Red" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_red)
                    "Red2" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_red2)
                    "Red3" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_red3)
                    "Orange" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_orange)
                    "Orange2" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_orange2)
                    "Black" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_black)
                    "Gray" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_gray)
                    "Gray2" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_gray2)
                    "Green" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_green)
                    "Green2" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_green2)
                    "Green3" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_green3)
                    "Blue" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_blue)
                    "Blue2" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_blue2)
                    "Blue3" -> views.setInt(R.id.llTitle,"setBackgroundResource",R.drawable.bg_round_top_widget_title_blue3)
                }

                // The goal-type bar is red when a goal is shown and blue (set below) when none is.
                views.setInt(R.id.vGoalType, "setBackgroundResource", R.drawable.bg_goal_type_red)

                views.setTextViewText(R.id.lblTitle, goal.goal.title)

                // The elapsed time below is this wall-clock moment minus the counter's start, both
                // in epoch milliseconds.
                val currentTime = Calendar.getInstance().time

                val hours : Int
                val minutes : Int
                val seconds : Int
                val hundredths : String

                val counter = goal.counter
                if (counter != null) {
                    // startDate!! throws if a counter exists without a start date, ending the task
                    // before the widget is updated.
                    val diff = currentTime.time - counter.startDate!!.time

                    // Worked example: diff 3,723,456 ms gives hours 1, minutes 2, seconds 3. Hours are never
                    // wrapped at 24, so a counter running for days shows hours above 99.
                    hours = (diff / (1000 * 60 * 60)).toInt()
                    minutes = (diff % (1000 * 60 * 60) / (1000 * 60)).toInt()
                    seconds = (diff % (1000 * 60) / 1000).toInt()
                    // While running, hundredths is fixed at "00". Both hundredth flippers
                    // therefore sit on child 0, and sub-second digits appear only for a stopped
                    // goal.
                    hundredths = "00"

                    // The running state shows the flipper rows and hides the plain text labels.
                    // The stopped branch swaps them.
                    views.setViewVisibility(R.id.llVFSeconds, View.VISIBLE)
                    views.setViewVisibility(R.id.llVFMilliseconds, View.VISIBLE)

                    views.setViewVisibility(R.id.lblCounterSeconds, View.GONE)
                    views.setViewVisibility(R.id.lblCounterMilliseconds, View.GONE)

                    // This reads the same dark-mode flag as isDarkMode above, so the button and
                    // title colour match the details background.
                    if (prefs.getBoolean(context.getString(R.string.pref_dark_mode_id), false)) {
                        views.setInt(R.id.btnPlayPause, "setBackgroundResource",R.drawable.bg_right_round_widget_pause_btn_dark)
                        views.setTextColor(R.id.lblTitle, ContextCompat.getColor(context,R.color.csTextLight))
                    } else {
                        views.setInt(R.id.btnPlayPause, "setBackgroundResource",R.drawable.bg_right_round_widget_pause_btn_blue)
                        views.setTextColor(R.id.lblTitle, ContextCompat.getColor(context,R.color.csTextDark))
                    }

                    // The pause intent carries the widget id as a string and the goal id. Its
                    // action string is what separates it from the play and open-app clicks.
                    views.setOnClickPendingIntent(R.id.btnPlayPause,  TTHGoalWidget4.createPendingIntent(context, "W4_PAUSE_GOAL_CLICK", appWidgetId.toString(),goal.goal.id)
                    )

                } else {
                    // The stored total comes from goal.elapsedMillis(false) and is split with the
                    // same hour, minute and second arithmetic as the running branch.
                    val totalMillis = goal.elapsedMillis(false)

                    hours = (totalMillis / (1000 * 60 * 60)).toInt()
                    minutes = (totalMillis % (1000 * 60 * 60) / (1000 * 60)).toInt()
                    seconds = (totalMillis % (1000 * 60) / 1000).toInt()
                    // Only the first two characters of the sub-second part are kept, so 456 ms
                    // shows as "45"; padded to three digits first, 56 ms shows as "05".
                    hundredths = (totalMillis % (1000)).toString().padStart(3, '0').substring(0,2)

                    // The stopped state shows text labels instead of flippers, so the exact
                    // seconds and hundredths are displayed as strings.
                    views.setViewVisibility(R.id.llVFSeconds, View.GONE)
                    views.setViewVisibility(R.id.llVFMilliseconds, View.GONE)

                    views.setViewVisibility(R.id.lblCounterSeconds, View.VISIBLE)
                    views.setViewVisibility(R.id.lblCounterMilliseconds, View.VISIBLE)

                    if (prefs.getBoolean(context.getString(R.string.pref_dark_mode_id), false)) {
                        views.setInt(R.id.btnPlayPause, "setBackgroundResource",R.drawable.bg_right_round_widget_play_btn_dark)
                        views.setTextColor(R.id.lblTitle, ContextCompat.getColor(context,R.color.csTextLight))
                    } else {
                        // The play-button backgrounds mirror the pause ones above, split on the
                        // same dark-mode flag.
                        views.setInt(R.id.btnPlayPause, "setBackgroundResource",R.drawable.bg_right_round_widget_play_btn_blue)
                        views.setTextColor(R.id.lblTitle, ContextCompat.getColor(context,R.color.csTextDark))
                    }

                    // The play intent differs from the pause intent only in its action string.
                    views.setOnClickPendingIntent(R.id.btnPlayPause,  TTHGoalWidget4.createPendingIntent(context, "W4_PLAY_GOAL_CLICK", appWidgetId.toString(),goal.goal.id)
                    )
                }

                // padStart only adds leading zeros: 5 hours becomes "05", and 123 hours stays
                // "123".
                views.setTextViewText(R.id.lblCounterHours,hours.toString().padStart(2, '0'))
                views.setTextViewText(R.id.lblCounterMinutes,minutes.toString().padStart(2, '0'))
                // The child index equals seconds (0–59), so the seconds flipper needs 60 children.
                views.setInt(R.id.vfCounterSeconds, "setDisplayedChild", seconds.toString().padStart(2, '0').toInt())

                // Each character of hundredths must be a digit 0–9, because it becomes the flipper's child
                // index.
                views.setInt(R.id.vfCounterMilliseconds00, "setDisplayedChild", hundredths[0].toString().toInt())
                // The second character of hundredths selects the second digit flipper's child,
                // from 0 to 9.
                views.setInt(R.id.vfCounterMilliseconds01, "setDisplayedChild", hundredths[1].toString().toInt())
                // Both text labels are filled in each branch, even when the running branch hides
                // them.
                views.setTextViewText(R.id.lblCounterSeconds, seconds.toString().padStart(2, '0'))
                views.setTextViewText(R.id.lblCounterMilliseconds, hundredths)

                // The paused image is hidden for both running and stopped goals.
                views.setViewVisibility(R.id.imgPaused, View.GONE)

                Log.e("TTHGoalWidget4","UPDATED: " + hours.toString().padStart(2, '0') + ":" + minutes.toString().padStart(2, '0') + ":" + seconds.toString().padStart(2, '0'))
            }
            else {
                // With no goal, the title shows "-". The counter area keeps whatever visibility
                // the layout declares, because llCounter is set only in the goal branch.
                views.setInt(R.id.vGoalType, "setBackgroundResource", R.drawable.bg_goal_type_blue)
                views.setTextViewText(R.id.lblTitle, "-")
            }

            // The whole container opens the app in every case, with or without a goal, and passes
            // null in place of a goal id.
            views.setOnClickPendingIntent(R.id.llContainer,  TTHGoalWidget4.createPendingIntent(context, "W4_OPEN_APP_CLICK", appWidgetId.toString(),null)

            )

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * Updates widget content without triggering a time tick refresh.
     */
    @JvmStatic
    fun updateWidgetWithoutTick(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // isTimeTick only changes the log line, so this produces the same widget content as
        // calling updateWidget with true.
        updateWidget(context, appWidgetManager, appWidgetId, false)
    }
}
