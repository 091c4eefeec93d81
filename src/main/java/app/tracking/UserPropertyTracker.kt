/*
 * Copies identification and date details into Crashlytics custom keys and skips all work on a
 * device whose system setting marks it as a Test Lab device. setUserProperties attaches the given
 * device id only once the app has been installed for more than a day, while it sets the country
 * code on every call. setDateProperties stores a first-login timestamp under preference key 24 on
 * its first run, then sends it on each call together with the install date and the pro flag.
 */
package app.tracking

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.pro.ProStatus
import app.settings.PreferenceStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object UserPropertyTracker {

    @JvmStatic
    fun setUserProperties(applicationContext: Context?,
                          deviceId: String?, countryCode: String?) {
        // The context must be non-null, because this check runs before the try block and a null
        // context throws to the caller.
        if ("true" == Settings.System.getString(applicationContext!!.contentResolver, "firebase.test.lab")) {
            return
        }
        try {
            val oneDayAgo = Calendar.getInstance()
            oneDayAgo.add(Calendar.DATE, -1)
            val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            // Example: an install from 30 hours ago is earlier than now minus one day, so USER_ID
            // is set; an install from 20 hours ago is not.
            if (packageInfo.firstInstallTime < oneDayAgo.time.time) {
                FirebaseCrashlytics.getInstance().setCustomKey("USER_ID", deviceId)
            }
            FirebaseCrashlytics.getInstance().setCustomKey("USER_NAME", countryCode)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun setDateProperties(applicationContext: Context?) {
        if ("true" == Settings.System.getString(applicationContext!!.contentResolver, "firebase.test.lab")) {
            return
        }
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            val prefs = PreferenceStore()
            var firstLoginTime = prefs.getString(applicationContext, 24)
            // Null or empty counts as unset, so the timestamp is written only once and later calls
            // reuse the stored value.
            if (TextUtils.isEmpty(firstLoginTime)) {
                val instance = Calendar.getInstance()
                firstLoginTime = sdf.format(instance.time)
                prefs.saveString(applicationContext, 24, firstLoginTime)
            }
            FirebaseCrashlytics.getInstance().setCustomKey("FIRST_LOGIN_DATE", firstLoginTime!!)
            val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            val formattedInstallationDate = sdf.format(Date(packageInfo.firstInstallTime))
            if (!TextUtils.isEmpty(formattedInstallationDate)) {
                FirebaseCrashlytics.getInstance().setCustomKey("INSTALLATION_DATE",
                        formattedInstallationDate)
            }
            FirebaseCrashlytics.getInstance().setCustomKey("PRO",
                    java.lang.String.valueOf(ProStatus.isPro))
            FirebaseCrashlytics.getInstance().setCustomKey("PRO_FLAVOR",
                    java.lang.String.valueOf(false))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
