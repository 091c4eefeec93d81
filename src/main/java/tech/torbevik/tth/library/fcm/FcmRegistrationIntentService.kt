/*
 * Asks Firebase Messaging for the device token on the JobIntentService worker thread and reports
 * the outcome by local broadcast. Callers enqueue work through the companion's enqueueWork, and a
 * receiver registered for REGISTRATION_COMPLETE reads the boolean extra tokenReceived.
 */
package tech.torbevik.tth.library.fcm

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging

/** Fetches the FCM token, then always sends the local broadcast REGISTRATION_COMPLETE. */
class FcmRegistrationIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        var tokenReceived = false
        try {
            // Tasks.await blocks until the token task ends, which is allowed on this worker
            // thread. A failed or interrupted task throws into the catch, so tokenReceived stays
            // false.
            val token = Tasks.await(FirebaseMessaging.getInstance().token)
            tokenReceived = token != null
            Log.i(TAG, "FCM token received.")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get the FCM token", e)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("REGISTRATION_COMPLETE").putExtra("tokenReceived", tokenReceived))
    }

    companion object {
        private const val TAG = "FcmRegIntentService"
        private const val JOB_ID = 1002

        fun enqueueWork(context: Context, work: Intent) {
            // JobIntentService expects every enqueue for one service class to use the same job id,
            // so all callers share JOB_ID.
            enqueueWork(context, FcmRegistrationIntentService::class.java, JOB_ID, work)
        }
    }
}
