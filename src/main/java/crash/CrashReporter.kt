package crash

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Sends non-fatal errors to the crash reporting service. */
object CrashReporter {

    @JvmStatic
    fun setDisabled(disabled: Boolean) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!disabled)
    }

    @JvmStatic
    fun recordException(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /** Logs the error with its message and records it. */
    @JvmStatic
    fun report(message: String, e: Throwable) {
        Log.e("CrashReporter", message, e)
        recordException(Exception(message, e))
    }
}
