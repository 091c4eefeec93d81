/*
 * Shows toast text on the current activity's UI thread through the shared ToastDisplay instance.
 */
package app.toast

import android.util.Log
import android.widget.Toast
import tech.torbevik.tth.app.Application

object Toaster {
	
	val instance = ToastDisplay()
	
	class ToastDisplay {
		fun show(text: String) {
			val currentActivity = Application.currentActivity
			// If there is no current activity, or it is finishing, nothing is shown; posting
			// errors are only logged.
			if(currentActivity != null && !currentActivity.isFinishing) {
				try {
					currentActivity.runOnUiThread(ToastRunnable(currentActivity, text))
				} catch(e: Exception) {
					Log.e("Toaster", "Error to show toast in main thread (#2): ${e.message}", e)
				}
			}
		}
	}
	
	var toast: Toast? = null
}
