/*
 * Sends one select-content analytics event with the given term and with the event name as item
 * name, unless the device's system setting marks it as a Firebase Test Lab device.
 */
package app.tracking

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.google.firebase.analytics.FirebaseAnalytics

class EventLogger(var context: Context) {
    fun logEvent(event: String?, term: String) {
        // Every exception from the settings lookup or the analytics call is printed and swallowed,
        // so logging never interrupts the caller.
        try {
            if ("true" == Settings.System.getString(context.contentResolver, "firebase.test.lab")) {
                return
            }

            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.TERM, term)
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event)
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
