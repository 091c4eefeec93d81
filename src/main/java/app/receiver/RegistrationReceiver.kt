/*
 * Only logs whether the registration broadcast carried a token. A missing tokenReceived extra is
 * read as false, so it logs false.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/** Receives the local REGISTRATION_COMPLETE broadcast of FcmRegistrationIntentService. */
class RegistrationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.i("RegistrationReceiver", "FCM registration complete (token received: ${intent.getBooleanExtra("tokenReceived", false)})")
    }
}
