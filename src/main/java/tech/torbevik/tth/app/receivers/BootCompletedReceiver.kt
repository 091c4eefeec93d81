/*
 * On device boot, queues a NotificationJobIntentService job with the schedule-progress action and
 * BootCompleted set to true, where ProgressNotificationReceiver sends false to the same service.
 */
package tech.torbevik.tth.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import tech.torbevik.tth.app.services.NotificationJobIntentService

class BootCompletedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any action other than boot completed is ignored.
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED -> {
                Log.d("BootCompletedReceiver", "Boot completed event")
                val serviceIntent = Intent(context, NotificationJobIntentService::class.java)
                serviceIntent.action = "action.ACTION_SCHEDULE_PROGRESS_NOTIFICATION"
                serviceIntent.putExtra("BootCompleted", true)
                // Every receiver here enqueues this service with job id 1000, since
                // JobIntentService expects one constant id per service class.
                JobIntentService.enqueueWork(context, NotificationJobIntentService::class.java, 1000, serviceIntent)
            }
        }
    }

}
