/*
 * Starts AppOptimizationService as a foreground service whenever any broadcast reaches this
 * receiver, because the intent's action is never checked.
 */
package tech.torbevik.tth.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import tech.torbevik.tth.app.services.AppOptimizationService

class AppOptimizationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("AppOptimizationRcv", "Broadcast received")
        val serviceIntent = Intent(context, AppOptimizationService::class.java)
        // On newer Android versions, a service started this way must call startForeground
        // promptly.
        ContextCompat.startForegroundService(context, serviceIntent)
        Log.e("AppOptimizationSvc", "AppOptimizationService started.")
    }

}
