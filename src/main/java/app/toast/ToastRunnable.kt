package app.toast

import android.app.Activity
import android.widget.Toast

/** Shows a toast on the activity; posted to its UI thread. */
class ToastRunnable(private val activity: Activity, private val text: String) : Runnable {
    override fun run() {
        Toaster.toast = Toast.makeText(activity, text, Toast.LENGTH_LONG).also { it.show() }
    }
}
