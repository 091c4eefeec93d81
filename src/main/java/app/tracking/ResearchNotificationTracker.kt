/*
 * Logs a one-time analytics event for users who installed the app at least a week ago and have
 * notifications turned off, and tags it with the install date. The install time also works as a
 * flag: -1 means too new or unknown, and then nothing else runs. Preference key 22 records that
 * the check ran, so the event is sent at most once per install once the saving step is reached.
 */
package app.tracking

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import crash.CrashReporter
import app.settings.PreferenceStore
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object ResearchNotificationTracker {
    /**
     * Created once in init, using the default locale in effect when the object is first used.
     */
    var dateFormat: SimpleDateFormat? = null

    init {
        dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    }

    @JvmStatic
    fun performNotificationOffResearch(applicationContext: Context) {
        var installTime: Long = -1
        try {
            val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            installTime = packageInfo.firstInstallTime
            val instance = Calendar.getInstance()
            // Integer division truncates to whole days: 6.9 days gives 6, which is below 7, so the
            // install is treated as too new.
            if ((instance.timeInMillis - installTime) / (1000 * 60 * 60 * 24) < 7) //One week after installed
                installTime = -1
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        if (installTime > 0) {
            try {
                val prefs = PreferenceStore()
                if (!prefs.getBoolean(applicationContext, 22, false)) {
                    val notificationManager = NotificationManagerCompat.from(applicationContext)
                    if (!notificationManager.areNotificationsEnabled()) {
                        val installDateTerm = "iDate:" + dateFormat!!.format(Date(installTime))

                        try {
                            if ("true" != Settings.System.getString(applicationContext.contentResolver, "firebase.test.lab")) {
                                val bundle = Bundle()
                                bundle.putString(FirebaseAnalytics.Param.TERM, installDateTerm)
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ResearchNotificationsOFF_01")
                                FirebaseAnalytics.getInstance(applicationContext).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }

                    }
                    // Key 22 is saved whether or not notifications were disabled, and even if
                    // logging failed in the inner catch, so the check is not repeated. An
                    // exception before this line leaves key 22 unset, and the check runs again on
                    // a later call.
                    prefs.saveBoolean(applicationContext, 22, true)
                }
            } catch (e: java.lang.Exception) {
                CrashReporter.report("Error on performNotificationOffResearch method.", e)
            }

        }
    }
}
