/*
 * On any broadcast it receives, calls register on FcmTokenManager, but only when that object's
 * checkPlayServices passes for the context.
 */
package tech.torbevik.tth.library.fcm.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.fcm.FcmTokenManager

class FcmRegistrationReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        FcmTokenManager.apply {
            if (checkPlayServices(ctx)) {
                register(ctx)
            }
        }
    }
}
