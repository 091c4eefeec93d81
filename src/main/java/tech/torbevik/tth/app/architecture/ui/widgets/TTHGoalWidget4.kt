/*
 * Drives a goal widget whose buttons open the app and play or pause a goal's counter. The
 * companion builds the broadcast PendingIntents those buttons fire back at this provider, with the
 * goal id as an extra. onReceive collects the target widget ids, reads that goal id and branches
 * on the action. Play and pause change the counter through CounterController on
 * BackgroundExecutor, announce it with two broadcasts and then queue a refresh via
 * WidgetUpdateJobIntentService. Update and time-tick broadcasts redraw each widget through
 * GoalWidget4Updater.
 */
package tech.torbevik.tth.app.architecture.ui.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import executor.BackgroundExecutor
import crash.CrashReporter
import app.scheduler.CounterController
import tech.torbevik.tth.app.architecture.ui.SplashActivity
import tech.torbevik.tth.app.services.GoalRunningWorkService
import tech.torbevik.tth.app.services.WidgetUpdateJobIntentService
import app.tracking.EventLogger
import app.widget.GoalWidget4Updater

/**
 * Implementation of App Widget functionality.
 */
class TTHGoalWidget4 : AppWidgetProvider() {
	companion object PendingIntentFactory {
		/**
		 * Builds a broadcast addressed to this provider. Every call uses request code 0, and
		 * extras are not compared when PendingIntents are matched, so two intents with the same
		 * action differ only when their type differs. A null goalId adds no extra, and onReceive
		 * then reads goal 0.
		 */
		fun createPendingIntent(context: Context, action: String?, type: String, goalId: Int?): PendingIntent {
			val pendingIntent = Intent(context, TTHGoalWidget4::class.java).run {
				this.action = action
				this.type = type
				if (goalId != null) {
					putExtra("goalId", goalId)
				}
				// From Android 12 an explicit mutability flag is required, so the intent is made
				// immutable; earlier versions instead update the extras of a matching existing
				// PendingIntent.
				PendingIntent.getBroadcast(
					context,
					0,
					this,
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
				)
			}
			return pendingIntent
		}
	}

	/**
	 * Records WIDGET_4_ENABLED as true on BackgroundExecutor, keeping the synchronous commit off
	 * the calling thread, and logs the event immediately.
	 */
	override fun onEnabled(context: Context) {
		Log.e("TTHGoalWidget4", "WIDGET4 onEnabled  called.")
		BackgroundExecutor.execute {
			with(context.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE).edit()) {
				putBoolean("WIDGET_4_ENABLED", true)
				commit()
			}
		}
		EventLogger(context).logEvent("WIDGET_Event", "e:onEnabled")
	}

	/**
	 * Mirror of onEnabled: sets WIDGET_4_ENABLED to false in the background and logs the event.
	 */
	override fun onDisabled(context: Context) {
		Log.e("TTHGoalWidget4", "WIDGET4 onDisabled called.")
		BackgroundExecutor.execute {
			with(context.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE).edit()) {
				putBoolean("WIDGET_4_ENABLED", false)
				commit()
			}
		}
		EventLogger(context).logEvent("WIDGET_Event", "e:onDisabled")
	}

	/**
	 * onReceive below never calls super.onReceive, so broadcasts are not routed here by the base
	 * class; the update branch calls the updater itself.
	 */
	override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
		appWidgetIds.forEach { appWidgetId -> GoalWidget4Updater.updateWidgetWithoutTick(context, appWidgetManager, appWidgetId) }
	}

	override fun onReceive(context: Context, intent: Intent) {
		// Filled from the broadcast extras when readable, otherwise from every instance of this
		// provider that AppWidgetManager lists.
		var widgetIds: java.util.ArrayList<Int>? = null
		var goalId = 0
		context.run {
			intent.apply {
				widgetIds = if (extras == null) null else if (extras!!.containsKey(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
					try {
						getIntegerArrayListExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
					} catch (e: Exception) {
						Log.d("TTHGoalWidget4", "Error getting appWidgetIds", e)
						null
					}
				} else null
				if (widgetIds == null) {
					AppWidgetManager.getInstance(this@run).apply {
						getAppWidgetIds(ComponentName(context, TTHGoalWidget4::class.java))?.let {
							widgetIds = arrayListOf()
							it.forEach { appWidgetId -> widgetIds!!.add(appWidgetId) }
						}
					}
				}
				// The goal id carried by a button's PendingIntent; it is 0 when there are no
				// extras or no goalId key.
				goalId = if (extras == null) 0 else if (extras!!.containsKey("goalId")) getIntExtra(
					"goalId",
					0
				) else 0
				// The only dispatch, as super.onReceive is not called; a null or unlisted action
				// matches no branch and does nothing.
				when (action) {
					AppWidgetManager.ACTION_APPWIDGET_ENABLED -> {
						Log.d("TTHGoalWidget4", "TTHGoalWidget4 action DEF_APPWIDGET_ENABLED fired.")
						EventLogger(this@run).logEvent("WIDGET_Event", "e:APPWIDGET_ENABLED")
						onEnabled(this@run)
					}

					AppWidgetManager.ACTION_APPWIDGET_DISABLED -> {
						Log.d("TTHGoalWidget4", "TTHGoalWidget4 action DEF_APPWIDGET_DISABLED fired.")
						EventLogger(this@run).logEvent("WIDGET_Event", "e:APPWIDGET_DISABLED")
						onDisabled(this@run)
					}

					AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
						Log.d("TTHGoalWidget4", "TTHGoalWidget4 action DEF_APPWIDGET_DELETED fired.")
						EventLogger(this@run).logEvent("WIDGET_Event", "e:APPWIDGET_DELETED")
					}

					AppWidgetManager.ACTION_APPWIDGET_CONFIGURE -> {
						Log.d("TTHGoalWidget4", "TTHGoalWidget4 action DEF_APPWIDGET_CONFIGURE fired.")
						EventLogger(this@run).logEvent("WIDGET_Event", "e:APPWIDGET_CONFIGURE")
					}

					AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED -> {
						Log.d("TTHGoalWidget4", "TTHGoalWidget4 action DEF_APPWIDGET_UPDATE_OPTIONS fired.")
						EventLogger(this@run).logEvent("WIDGET_Event", "e:APPWIDGET_UPDATE_OPTIONS")
					}

					AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
						Log.d("TTHGoalWidget4", "TTHGoalWidget4 action DEF_APPWIDGET_UPDATE fired.")
						widgetIds?.forEach { appWidgetId -> GoalWidget4Updater.updateWidgetWithoutTick(this@run, AppWidgetManager.getInstance(this@run), appWidgetId) }
					}
					"W4_OPEN_APP_CLICK" -> {
						Log.d("TTHGoalWidget4", "TTHGoalWidget4 action DEF_OPEN_APP_CLICK fired.")
						EventLogger(this@run).logEvent("WIDGET_Event", "e:W4_OPEN_APP_CLICK")
						val openApp = Intent(this@run, SplashActivity::class.java).apply {
							flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
						}
						this@run.startActivity(openApp)
					}
					"W4_PLAY_GOAL_CLICK" -> {
						Log.d("TTHGoalWidget4", "TTHGoalWidget4 action DEF_PLAY_GOAL_CLICK fired.")
						EventLogger(this@run).logEvent("WIDGET_Event", "e:W4_PLAY_GOAL_CLICK")
						// Any exception from the counter change, the service start or the
						// broadcasts skips the remaining steps and is reported to CrashReporter.
						BackgroundExecutor.execute {
							try {
								CounterController(this@run).resumeCounter(goalId)
								Log.i("TTHGoalWidget4", "Counter played.")
								GoalRunningWorkService.startGoalService(this@run, goalId)
								this@run.sendBroadcast(Intent("BROADCAST_UPDATE_GOAL_LIST"))
								// Two implicit broadcasts announce the change; only the second
								// carries the goal id.
								this@run.sendBroadcast(Intent("BROADCAST_UPDATE_GOAL").apply { putExtra("goalId", goalId) })
							} catch (e: Exception) {
								Log.e("TTHGoalWidget4", "Error playing a counter.", e)
								CrashReporter.report("TTHGoalWidget4: Error playing a counter.", e)
							}
							// Sits outside the try, so the widget refresh is queued even when
							// resuming the counter failed.
							WidgetUpdateJobIntentService.enqueueUpdate(this@run)
						}
					}
					"W4_PAUSE_GOAL_CLICK" -> {
						Log.d("TTHGoalWidget4", "TTHGoalWidget4 action DEF_PAUSE_GOAL_CLICK fired.")
						EventLogger(this@run).logEvent("WIDGET_Event", "e:W4_PAUSE_GOAL_CLICK")
						// Same sequence as play, except GoalRunningWorkService is not started.
						BackgroundExecutor.execute {
							try {
								CounterController(this@run).pauseCounter(goalId)
								Log.i("TTHGoalWidget4", "Counter paused.")
								this@run.sendBroadcast(Intent("BROADCAST_UPDATE_GOAL_LIST"))
								this@run.sendBroadcast(Intent("BROADCAST_UPDATE_GOAL").apply { putExtra("goalId", goalId) })
							} catch (e: Exception) {
								Log.e("TTHGoalWidget4", "Error pausing a counter.", e)
								CrashReporter.report("TTHGoalWidget4: Error pausing a counter.", e)
							}
							WidgetUpdateJobIntentService.enqueueUpdate(this@run)
						}
					}
					Intent.ACTION_TIME_TICK -> {
						Log.d("TTHGoalWidget4", "TTHGoalWidget4 action ACTION_AUTO_UPDATE fired.")
						// Redraws every collected id with the last argument true, whereas the
						// update branch uses updateWidgetWithoutTick.
						widgetIds?.forEach { appWidgetId -> GoalWidget4Updater.updateWidget(this@run, AppWidgetManager.getInstance(this@run), appWidgetId, true) }
					}
				}
			}
		}
	}
}
