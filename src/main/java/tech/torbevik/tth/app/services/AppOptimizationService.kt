/*
 * Runs only long enough to enter the foreground. It makes sure a minimum-importance notification
 * channel exists, builds a quiet notification showing the app name, and promotes itself with it.
 * It then asks to stop, and clients can't bind to it.
 */
package tech.torbevik.tth.app.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import tech.torbevik.tth.R

/** Started in the foreground by AppOptimizationReceiver: posts its notification, then stops. */
class AppOptimizationService : Service() {

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val channelId = "App optimization"
        // Notification channels exist only from Android O (API 26). Creating a channel that
        // already exists is allowed, so repeat starts don't fail here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_MIN))
        }
        val notification = NotificationCompat.Builder(this, channelId).setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name)).setPriority(NotificationCompat.PRIORITY_MIN).build()
        // startForeground needs a non-zero id. Calling it before stopSelf meets the foreground
        // requirement of a service started in the foreground.
        startForeground(NOTIFICATION_ID, notification)
        stopSelf()
        // If the process is killed, the system won't recreate this service on its own.
        return START_NOT_STICKY
    }

    companion object {
        const val NOTIFICATION_ID = 103
    }
}
