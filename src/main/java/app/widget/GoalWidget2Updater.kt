/*
 * Refreshes one home-screen goal widget off the main thread: the public entry points queue a task
 * that sets an "enabled" flag and a task that redraws the widget. The redraw reads this widget's
 * saved goal id and loads that goal, or the first goal, from the Room database. It then styles the
 * views, fills in hours, minutes, seconds and hundredths, and attaches a tap broadcast. The goal
 * id it settles on is saved under a key unique to the widget id, so later refreshes reuse it.
 */
package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.preference.PreferenceManager

import androidx.core.content.ContextCompat
import executor.BackgroundExecutor
import app.settings.PreferenceStore

import java.util.Calendar

import tech.torbevik.tth.R
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.ui.widgets.TTHGoalWidget2

object GoalWidget2Updater {
    /**
     * Submits two background tasks, the enable flag first and then the redraw, and returns at
     * once. isTimeTick only appears in the log message and does not change what gets drawn.
     */
    @JvmStatic
    fun updateWidget(context:Context, appWidgetManager:AppWidgetManager, appWidgetId:Int, isTimeTick:Boolean) {
        Log.e("TTHGoalWidget2","updating AppWidget 2 (isTimeTick = $isTimeTick) #$appWidgetId")
        BackgroundExecutor.execute (EnableWidgetAction(context))
        BackgroundExecutor.execute (UpdateWidgetAction(context, appWidgetManager, appWidgetId))
    }
    /**
     * Same as updateWidget with isTimeTick set to false.
     */
    @JvmStatic
    fun updateWidgetWithoutTick(context:Context, appWidgetManager:AppWidgetManager, appWidgetId:Int) {
        updateWidget(context, appWidgetManager, appWidgetId, false)
    }
    /**
     * Marks widget 2 as enabled in the private "TTH_PREFS" file. The flag is set on every refresh,
     * not only when the widget is first added.
     */
    private class EnableWidgetAction(private val context:Context) : () -> Unit {
        override fun invoke() {
            val sharedPref = context.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()

            editor.putBoolean("WIDGET_2_ENABLED", true)
            // commit writes synchronously, which is acceptable here because the task runs on the
            // background executor.
            editor.commit()
        }
    }
    /**
     * Builds a fresh RemoteViews for one widget id and pushes it to the AppWidgetManager, so every
     * view state the widget needs must be set again on each run.
     */
    private class UpdateWidgetAction(private val context:Context, private val appWidgetManager:AppWidgetManager, private val appWidgetId:Int) : () -> Unit {
        override fun invoke() {
            val views = RemoteViews(context.packageName,R.layout.widget2_tth_goal)
            val prefs = PreferenceStore()

            // Each widget instance has its own key, e.g. widget 12 uses "TTH_C_GOAL_W_12", so two
            // widgets can show different goals.
            val goalIdKey = "TTH_C_GOAL_W_${appWidgetId}"
            // 0 means no goal has been stored for this widget yet.
            var goalId = prefs.getInt(context,goalIdKey,0)

            val database = AppDatabase.getInstance(context)!!

            // If the stored goal was deleted, getGoal returns null and the first goal is used
            // instead. goal is null only when the database has no goals at all.
            var goal = if (goalId > 0) {
                database.goalWithCounterDao.getGoal(goalId) ?: database.goalWithCounterDao.firstGoal
            } else {
                database.goalWithCounterDao.firstGoal
            }
            // save goal to widget
            if (goal != null) {
                // Saves the goal that was actually resolved, so a fallback to the first goal is
                // kept on later refreshes.
                goalId = goal.goal.id
                prefs.saveInt(context,goalIdKey,goalId)
            }

            // The loading placeholder is hidden whether or not a goal was found.
            views.setViewVisibility(R.id.llNotLoad, View.GONE)
            views.setViewVisibility(R.id.llDetails,View.VISIBLE)

            if (goal != null) {
                views.setViewVisibility(R.id.llCounter,View.VISIBLE)
                // body style
                val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                val prefDarkMode: String = context.getString(R.string.pref_dark_mode_id)
                val isDarkMode = preferences.getBoolean(prefDarkMode, false)
                if (isDarkMode) {
                    views.setInt(R.id.llDetails,"setBackgroundResource",R.drawable.bg_round_dark_bottom)
                    views.setTextColor(R.id.lblTitle, ContextCompat.getColor(context,R.color.csTextLight))
                }
                else {
                    views.setInt(R.id.llDetails,"setBackgroundResource",R.drawable.bg_round_white_bottom)
                    views.setTextColor(R.id.lblTitle, ContextCompat.getColor(context,R.color.csTextDark))
                }
                // title style
                val titleStyle = prefs.getString(context, 6,"Default")
                // An unrecognised style name leaves the title background defined by the layout.
                when(titleStyle) {
                    "Default" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title)}
                    "Orange" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_orange)}
                    "Blue" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_blue)}
                    "Gray" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_gray)}
                    "Red" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_red)}
                    "Red2" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_red2)}
                    "Red3" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_red3)}
                    "Black" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_black)}
                    "Blue2" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_blue2)}
                    "Blue3" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_blue3)}
                    "Gray2" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_gray2)}
                    "Green" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_green)}
                    "Orange2" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_orange2)}
                    "Green2" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_green2)}
                    "Green3" -> {views.setInt(R.id.llTitle ,"setBackgroundResource",R.drawable.bg_round_top_widget_title_green3)}
                    else -> {}
                }
                views.setInt(R.id.vGoalType, "setBackgroundResource",R.drawable.bg_goal_type_red)
                views.setTextViewText(R.id.lblTitle, goal.goal.title)
                // now is read once so that hours, minutes and seconds all come from the same
                // instant.
                val now = Calendar.getInstance().time

                // time
                val hours: Int
                val minutes: Int
                var seconds: Int
                var milliseconds = "00"
                // A running counter is timed from its start date. For example, 3,725,000 ms gives
                // 1 h, 2 min, 5 s. Hundredths stay "00" and the flipper views are shown in place
                // of the static labels.
                if (goal.counter != null) {
                    val counter = goal.counter
                    val elapsedMillis: Long = now.time - counter!!.startDate!!.time
                    // Hours are not wrapped into days, so 125 hours displays as "125".
                    hours = (elapsedMillis / (1000 * 60 * 60)).toInt()
                    minutes = ((elapsedMillis % (1000 * 60 * 60)) / (1000 * 60)).toInt()
                    seconds = ((elapsedMillis % (1000 * 60)) / 1000).toInt()
                    views.setViewVisibility(R.id.llVFSeconds, View.VISIBLE)
                    views.setViewVisibility(R.id.llVFMilliseconds, View.VISIBLE)
                    views.setViewVisibility(R.id.lblCounterSeconds, View.GONE)
                    views.setViewVisibility(R.id.lblCounterMilliseconds, View.GONE)
                }
                else {
                    // With no running counter, the total comes from goal.elapsedMillis(false). The
                    // first two of the three padded millisecond digits form the hundredths, so 7
                    // ms gives "007" and then "00", while 456 gives "45".
                    val totalMillis = goal.elapsedMillis(false)
                    hours = (totalMillis / (1000 * 60 * 60)).toInt()
                    minutes = ((totalMillis % (1000 * 60 * 60)) / (1000 * 60)).toInt()
                    seconds = ((totalMillis % (1000 * 60)) / 1000).toInt()
                    milliseconds = totalMillis.rem(1000).toString().padStart(3, '0').substring(0..1)
                    views.setViewVisibility(R.id.llVFSeconds, View.GONE)
                    views.setViewVisibility(R.id.llVFMilliseconds, View.GONE)
                    views.setViewVisibility(R.id.lblCounterSeconds, View.VISIBLE)
                    views.setViewVisibility(R.id.lblCounterMilliseconds, View.VISIBLE)
                }
                views.setTextViewText(R.id.lblCounterHours, hours.toString().padStart(2, '0'))
                views.setTextViewText(R.id.lblCounterMinutes, minutes.toString().padStart(2, '0'))
                // The child index equals the seconds value, because padding and then parsing
                // returns the same number. For example, 5 seconds selects child 5.
                views.setInt(R.id.vfCounterSeconds, "setDisplayedChild",seconds.toString().padStart(2, '0').toInt())
                // Each character of the two-digit string selects a child in its own flipper, so
                // "45" selects 4 and 5.
                views.setInt(R.id.vfCounterMilliseconds00, "setDisplayedChild",milliseconds[0].toString().toInt())
                views.setInt(R.id.vfCounterMilliseconds01, "setDisplayedChild",milliseconds[1].toString().toInt())
                // Both the labels and the flippers are filled in every time. Only the set made
                // visible by the branch above is seen.
                views.setTextViewText(R.id.lblCounterSeconds, seconds.toString().padStart(2, '0'))
                views.setTextViewText(R.id.lblCounterMilliseconds, milliseconds)
                // The paused icon follows the goal's paused flag on each refresh.
                if (goal.goal.paused) views.setViewVisibility(R.id.imgPaused, View.VISIBLE) else views.setViewVisibility(R.id.imgPaused, View.GONE)
                Log.e("TTHGoalWidget2","UPDATED: ${hours.toString().padStart(2)}:${minutes.toString().padStart(2)}:${seconds.toString().padStart(2)}")
            }
            else {
                // not load
                views.setInt(R.id.vGoalType, "setBackgroundResource",R.drawable.bg_goal_type_blue)
                views.setTextViewText(R.id.lblTitle, "-")
            }
            // set on click
            val intent = Intent(context, TTHGoalWidget2::class.java)
            // Putting the widget id in the type makes each widget's intent distinct under
            // Intent.filterEquals. Because of that, request code 0 still produces a separate
            // PendingIntent per widget, and the receiver can tell which widget was tapped.
            intent.action = "OPEN_APP_CLICK"
            intent.type = appWidgetId.toString()
            // From Android 12 on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
            // is used there. Older versions use FLAG_UPDATE_CURRENT.
            val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            // The tap target is the whole container, so a tap anywhere on the widget sends the
            // broadcast.
            views.setOnClickPendingIntent(R.id.llContainer, pendingIntent)
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
