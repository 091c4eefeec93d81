/*
 * Drives a home-screen goal widget: system widget broadcasts and its own click actions all arrive
 * in onReceive, which first collects the widget ids to act on and then branches on the intent
 * action. Enable and disable store a flag in the TTH_PREFS shared preferences. Update and
 * time-tick broadcasts redraw each widget through GoalWidget2Updater. The next-goal click advances
 * a goal position kept in PreferenceStore and then redraws, so PreferenceStore settings 27 and 29
 * are the state this widget changes.
 */
package tech.torbevik.tth.app.architecture.ui.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import executor.BackgroundExecutor
import app.settings.PreferenceStore
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.ui.SplashActivity
import app.tracking.EventLogger
import app.widget.GoalWidget2Updater

/**
 * Implementation of App Widget functionality.
 */
class TTHGoalWidget2 : AppWidgetProvider() {
	companion object {}

	/**
	 * Records WIDGET_2_ENABLED as true. The write is handed to BackgroundExecutor, so the
	 * synchronous commit stays off the calling thread, while the event is logged at once. It is
	 * also called directly from onReceive on ACTION_APPWIDGET_ENABLED.
	 */
	override fun onEnabled(context: Context) {
		Log.e("TTHGoalWidget2", "WIDGET2 onEnabled  called.")
		BackgroundExecutor.execute {
			with(context.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE).edit()) {
				putBoolean("WIDGET_2_ENABLED", true)
				commit()
			}
		}
		EventLogger(context).logEvent("WIDGET_Event", "e:onEnabled")
	}

	/**
	 * Mirror of onEnabled: sets the same flag to false in the background and logs the event.
	 */
	override fun onDisabled(context: Context) {
		Log.e("TTHGoalWidget2", "WIDGET2 onDisabled called.")
		BackgroundExecutor.execute {
			with(context.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE).edit()) {
				putBoolean("WIDGET_2_ENABLED", false)
				commit()
			}
		}
		EventLogger(context).logEvent("WIDGET_Event", "e:onDisabled")
	}

	/**
	 * onReceive below never calls super.onReceive, so the base class does not route broadcasts
	 * here; the ACTION_APPWIDGET_UPDATE branch calls the updater itself instead.
	 */
	override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
		appWidgetIds.forEach { appWidgetId -> GoalWidget2Updater.updateWidgetWithoutTick(context, appWidgetManager, appWidgetId) }
	}

	override fun onReceive(context: Context, intent: Intent) {
		// Ids come from the broadcast extras when readable. Otherwise they come from every
		// instance of this provider that AppWidgetManager reports. The value stays null only if
		// neither source yields a list.
		var widgetIds: java.util.ArrayList<Int>? = null
		context.run {
			intent.apply {
				widgetIds = if (extras == null) null else if (extras!!.containsKey(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
					try {
						getIntegerArrayListExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
					} catch (e: Exception) {
						Log.d("TTHGoalWidget2", "Error getting appWidgetIds", e)
						null
					}
				} else null
				if (widgetIds == null) {
					AppWidgetManager.getInstance(this@run).apply {
						getAppWidgetIds(ComponentName(context, TTHGoalWidget2::class.java))?.let {
							widgetIds = arrayListOf()
							it.forEach { appWidgetId -> widgetIds!!.add(appWidgetId) }
						}
					}
				}
				// With no super.onReceive call, this when is the only dispatch; an action matching
				// no branch is ignored.
				if (action != null) {
					when (action) {
						AppWidgetManager.ACTION_APPWIDGET_ENABLED -> {
							Log.d("TTHGoalWidget2", "TTHGoalWidget2 action DEF_APPWIDGET_ENABLED fired.")
							EventLogger(this@run).logEvent("WIDGET_Event", "e:APPWIDGET_ENABLED")
							onEnabled(this@run)
						}

						AppWidgetManager.ACTION_APPWIDGET_DISABLED -> {
							Log.d("TTHGoalWidget2", "TTHGoalWidget2 action DEF_APPWIDGET_DISABLED fired.")
							EventLogger(this@run).logEvent("WIDGET_Event", "e:APPWIDGET_DISABLED")
							onDisabled(this@run)
						}

						AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
							Log.d("TTHGoalWidget2", "TTHGoalWidget2 action DEF_APPWIDGET_DELETED fired.")
							EventLogger(this@run).logEvent("WIDGET_Event", "e:APPWIDGET_DELETED")
						}

						AppWidgetManager.ACTION_APPWIDGET_CONFIGURE -> {
							Log.d("TTHGoalWidget2", "TTHGoalWidget2 action DEF_APPWIDGET_CONFIGURE fired.")
							EventLogger(this@run).logEvent("WIDGET_Event", "e:APPWIDGET_CONFIGURE")
						}

						AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED -> {
							Log.d("TTHGoalWidget2", "TTHGoalWidget2 action DEF_APPWIDGET_UPDATE_OPTIONS fired.")
							EventLogger(this@run).logEvent("WIDGET_Event", "e:APPWIDGET_UPDATE_OPTIONS")
						}

						AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
							Log.d("TTHGoalWidget2", "TTHGoalWidget2 action DEF_APPWIDGET_UPDATE fired.")
							widgetIds?.forEach { appWidgetId -> GoalWidget2Updater.updateWidgetWithoutTick(this@run, AppWidgetManager.getInstance(this@run), appWidgetId) }
						}
						"OPEN_APP_CLICK" -> {
							Log.d("TTHGoalWidget2", "TTHGoalWidget2 action DEF_OPEN_APP_CLICK fired.")
							EventLogger(this@run).logEvent("WIDGET_Event", "e:OPEN_APP_CLICK")
							// Starting an activity from a receiver context needs
							// FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK clears the task the activity
							// joins before it starts.
							val openApp = Intent(this@run, SplashActivity::class.java).apply {
								flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
							}
							this@run.startActivity(openApp)
						}
						"NEXT_GOAL_CLICK" -> {
							Log.d("TTHGoalWidget2", "TTHGoalWidget2 action DEF_NEXT_GOAL_CLICK fired.")
							EventLogger(this@run).logEvent("WIDGET_Event", "e:NEXT_GOAL_CLICK")
							// Database reads, preference writes and the redraw run in one
							// background task, in that order, so the redraw happens after the new
							// values are saved.
							BackgroundExecutor.execute {
								PreferenceStore().apply {
									// setting 27 holds the widget's goal position, setting 29 its goal id
									var currentPosition = getInt(this@run, 27, -1)
									val db = AppDatabase.getInstance(this@run)!!
									// Cycles through goals. A stored position of -1 (unset)
									// becomes 0, and 2 becomes 3. If goalIdAt(3) is null, the list
									// has ended, so it wraps to the first goal at position 0.
									if (currentPosition == -1) {
										currentPosition = 0
									} else {
										currentPosition ++
									}
									var goalId: Int? = db.goalDao.goalIdAt(currentPosition)
									if (goalId == null) {
										goalId = db.goalDao.firstGoalId
										currentPosition = 0
									}
									if (goalId != null) {
										saveInt(this@run, 27, currentPosition)
										saveInt(this@run, 29, goalId)
									} else {
										saveInt(this@run, 27, -1)
										saveInt(this@run, 29, 0)
									}
								}
								// Redraws every collected id with the last argument false; the
								// time-tick branch passes true.
								widgetIds?.forEach { appWidgetId -> GoalWidget2Updater.updateWidget(this@run, AppWidgetManager.getInstance(this@run), appWidgetId, false) }
							}
						}
						Intent.ACTION_TIME_TICK -> {
							Log.d("TTHGoalWidget2", "TTHGoalWidget2 action ACTION_AUTO_UPDATE fired.")
							widgetIds?.forEach { appWidgetId -> GoalWidget2Updater.updateWidget(this@run, AppWidgetManager.getInstance(this@run), appWidgetId, true) }
						}
					}
				}
			}
		}
	}
}
