/*
 * Checks that Google Play Services is usable, then starts FCM registration and keeps the device's
 * topic subscriptions in step with stored settings. register calls checkPlayServices first. On
 * failure it shows a toast and stops. Otherwise it hooks a RegistrationReceiver to the
 * "REGISTRATION_COMPLETE" local broadcast, once per process through the shared subscribed flag,
 * and enqueues FcmRegistrationIntentService. subscribeTopics subscribes to the fixed topics, then
 * handles the language, location and app-type topics one after another, each by dropping the
 * stored old topic, joining the current one and saving it.
 */
package app.fcm

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log


import com.google.firebase.messaging.FirebaseMessaging

import app.toast.ToastRunnable

import app.receiver.RegistrationReceiver
import app.pro.ProStatus
import app.settings.PreferenceStore

import com.google.android.gms.common.GoogleApiAvailability

import tech.torbevik.tth.R
import tech.torbevik.tth.app.Application
import tech.torbevik.tth.library.fcm.FcmRegistrationIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class FcmTokenManager {

    companion object Manager {
        /**
         * Returns true only when the availability code is 0. For the listed codes with a current
         * activity, it shows the resolution dialog and returns false. Every other case logs and
         * returns false.
         */
        fun checkPlayServices(ctx: Context): Boolean {
            val apiAvailability = GoogleApiAvailability.getInstance()
            val resultCode = apiAvailability.isGooglePlayServicesAvailable(ctx)
            if (resultCode != 0) {
                // Error codes the user can resolve through the Play Services dialog
                if (resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 9) {
                    val currentActivity = Application.currentActivity
                    if (currentActivity != null) {
                        // getErrorDialog can return null, so show is called only when a dialog
                        // comes back.
                        val dialog = apiAvailability.getErrorDialog(currentActivity, resultCode, 9000)
                        dialog?.show()
                        return false
                    }
                }
                Log.i("FcmTokenManager", "This device is not supported.")
                return false
            }
            return true
        }

        fun register(ctx: Context) {
            if (!checkPlayServices(ctx)) {
                val message = ctx.getString(R.string.PLAY_SERVICES_NOT_SUPPORTED)
                val currentActivity = Application.currentActivity
                // The toast is posted through runOnUiThread so this works from any thread; a null
                // or finishing activity gets no toast, and nothing is enqueued either way.
                if (currentActivity != null && !currentActivity.isFinishing) {
                    try {
                        currentActivity.runOnUiThread(ToastRunnable(currentActivity, message))
                    } catch (e: Exception) {
                        Log.e("Toaster", "Error to show toast in main thread (#2): " + e.message, e)
                    }
                }
                return
            }

            // Without this flag, each register call would add another receiver for the same
            // action. The service below is still enqueued on every call.
            if (!subscribed) {
                val broadcastManager = LocalBroadcastManager.getInstance(ctx)
                val receiver = RegistrationReceiver()
                val intentFilter = IntentFilter("REGISTRATION_COMPLETE")
                broadcastManager.registerReceiver(receiver, intentFilter)
                subscribed = true
            }
            FcmRegistrationIntentService.enqueueWork(ctx, Intent())
        }

        fun subscribeTopics(ctx: Context) {
            try {
                val fcm = FirebaseMessaging.getInstance()
                for (topic in topics) {
                    fcm.subscribeToTopic(topic)
                }
                val prefs = PreferenceStore()

                // Stored slots: 8 = language topic, 12 = location topic, 11 = selected location, 13 = app type topic
                val storedLangTopic = prefs.getString(ctx, 8)
                val newLang = ctx.resources.getString(R.string.current_lang).uppercase()
                // Example: stored "EN" and current "DE" unsubscribes LANG_EN, subscribes LANG_DE
                // and stores DE; with nothing stored yet, only the subscribe happens.
                if (storedLangTopic != null && storedLangTopic != newLang)
                    fcm.unsubscribeFromTopic("LANG_${storedLangTopic.uppercase()}")
                fcm.subscribeToTopic("LANG_$newLang")
                prefs.saveString(ctx, 8, newLang)

                val storedLocTopic = prefs.getString(ctx, 12)
                val newLoc =
                    prefs.getString(ctx, 11, "Unknown")!!.uppercase()
                if (storedLocTopic != null && storedLocTopic != newLoc)
                    fcm.unsubscribeFromTopic("LOC_${storedLocTopic.uppercase()}")
                fcm.subscribeToTopic("LOC_$newLoc")
                prefs.saveString(ctx, 12, newLoc)

                val storedAppType = prefs.getString(ctx, 13)
                // Read at call time, so a change between free and pro moves the device from one
                // APP_TYPE topic to the other on the next call.
                val newAppType = if (ProStatus.isPro) "PRO" else "FREE"
                if (storedAppType != null && storedAppType != newAppType)
                    fcm.unsubscribeFromTopic("APP_TYPE_${storedAppType.uppercase()}")
                fcm.subscribeToTopic("APP_TYPE_$newAppType")
                prefs.saveString(ctx, 13, newAppType)
            } catch (e: Exception) {
                Log.e("FcmTokenManager", "Error subscribing on topics", e)
            }
        }

        /**
         * Process-wide and never reset here, so the receiver is registered at most once until the
         * process restarts.
         */
        @JvmField
        var subscribed: Boolean = false

        /**
         * Subscribed again on every subscribeTopics call, before the per-setting topics.
         */
        @JvmField
        val topics: Array<String> =
            arrayOf(
                "global"
            )
    }
}
