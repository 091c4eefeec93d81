/*
 * Requests a widget refresh through WidgetUpdateJobIntentService each time the screen turns on,
 * while screen-off broadcasts are only logged.
 */
package tech.torbevik.tth.app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import tech.torbevik.tth.app.services.WidgetUpdateJobIntentService

class ScreenStateReceiver() : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Android delivers these two screen actions only to receivers registered at runtime, not
        // through the manifest.
        if (intent.action == Intent.ACTION_SCREEN_OFF) {
            Log.e("ScreenStateBR", "onReceive ACTION_SCREEN_OFF")
        } else if (intent.action == Intent.ACTION_SCREEN_ON) {
            Log.e("ScreenStateBR", "onReceive ACTION_SCREEN_ON")
            WidgetUpdateJobIntentService.enqueueUpdate(context)
        }
    }

}
