/*
 * Turns each progress broadcast into a queued NotificationJobIntentService job with the
 * progress-notification action.
 */
package tech.torbevik.tth.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import tech.torbevik.tth.app.services.NotificationJobIntentService

class ProgressNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("ProgressNotifRcv", "Broadcast received")
        val serviceIntent = Intent(context, NotificationJobIntentService::class.java)
        serviceIntent.action = "action.ACTION_PROGRESS_NOTIFICATION"
        // false marks this as a scheduled run, in contrast to the true that BootCompletedReceiver
        // sends to the same service.
        serviceIntent.putExtra("BootCompleted", false)
        JobIntentService.enqueueWork(context, NotificationJobIntentService::class.java, 1000, serviceIntent)
    }

}
