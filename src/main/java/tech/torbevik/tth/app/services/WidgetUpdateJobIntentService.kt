/*
 * Refreshes the app's home-screen goal widgets off the main thread. enqueueUpdate first asks both
 * widget providers for placed instances and queues a job only if at least one exists. onHandleWork
 * then redraws each instance of each size with the matching updater.
 */
package tech.torbevik.tth.app.services

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.widget.GoalWidget2Updater
import app.widget.GoalWidget4Updater
import tech.torbevik.tth.app.architecture.ui.widgets.TTHGoalWidget2
import tech.torbevik.tth.app.architecture.ui.widgets.TTHGoalWidget4

/** Redraws every placed TTHGoalWidget2 and TTHGoalWidget4. */
class WidgetUpdateJobIntentService : JobIntentService() {

    /**
     * Runs on the job's worker thread. Ids are read again here because widgets can be added or
     * removed between queueing and running.
     */
    override fun onHandleWork(intent: Intent) {
        val manager = AppWidgetManager.getInstance(this)
        ids(this, TTHGoalWidget2::class.java).forEach { GoalWidget2Updater.updateWidgetWithoutTick(this, manager, it) }
        ids(this, TTHGoalWidget4::class.java).forEach { GoalWidget4Updater.updateWidgetWithoutTick(this, manager, it) }
    }

    companion object {
        private const val JOB_ID = 1001

        /**
         * Returns an empty array when no manager is available, so callers can loop or test isEmpty
         * without null checks. With one small widget and no large one this yields one id and none,
         * and enqueueUpdate still queues the job.
         */
        private fun ids(context: Context, provider: Class<*>): IntArray =
            AppWidgetManager.getInstance(context)?.getAppWidgetIds(ComponentName(context, provider)) ?: IntArray(0)

        /** Queues a widget update; false (nothing queued) when no widget is placed. */
        @JvmStatic
        fun enqueueUpdate(context: Context): Boolean {
            if (ids(context, TTHGoalWidget2::class.java).isEmpty() && ids(context, TTHGoalWidget4::class.java).isEmpty()) return false
            // The empty Intent carries nothing, since the work reads all its input from
            // AppWidgetManager.
            enqueueWork(context, WidgetUpdateJobIntentService::class.java, JOB_ID, Intent())
            return true
        }
    }
}
