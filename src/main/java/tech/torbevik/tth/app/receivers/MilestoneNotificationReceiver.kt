/*
 * Forwards a milestone broadcast to NotificationJobIntentService as a queued job and carries the
 * goal id across.
 */
package tech.torbevik.tth.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import tech.torbevik.tth.app.services.NotificationJobIntentService

class MilestoneNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("MilestoneNotifRcv", "Broadcast received")
        // A broadcast without a GoalId extra forwards 0 as the goal id.
        val goalId = intent.getIntExtra("GoalId", 0)
        val serviceIntent = Intent(context, NotificationJobIntentService::class.java)
        serviceIntent.action = "action.ACTION_MILESTONE_NOTIFICATION"
        serviceIntent.putExtra("GoalId", goalId)
        // The queued work runs off the main thread, outside this short-lived receiver.
        JobIntentService.enqueueWork(context, NotificationJobIntentService::class.java, 1000, serviceIntent)
    }

}
