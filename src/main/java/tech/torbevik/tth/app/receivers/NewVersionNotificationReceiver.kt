/*
 * Passes each received broadcast straight to NotificationJobIntentService, tagged with the
 * new-version notification action. The work then runs as a queued job rather than inside
 * onReceive.
 */
package tech.torbevik.tth.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import tech.torbevik.tth.app.services.NotificationJobIntentService

class NewVersionNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("NewVersionNotifRcv", "Broadcast received")
        val serviceIntent = Intent(context, NotificationJobIntentService::class.java)
        serviceIntent.action = "action.NOTIFICATION_NEW_VERSION"
        // JobIntentService expects the same job id on every enqueue for a given service class.
        JobIntentService.enqueueWork(context, NotificationJobIntentService::class.java, 1000, serviceIntent)
    }

}
