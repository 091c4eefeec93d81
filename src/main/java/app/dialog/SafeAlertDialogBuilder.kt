/*
 * Wraps AlertDialog.Builder.show so that a BadTokenException is logged and turned into a null
 * result, while any other exception is logged, reported and rethrown.
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.view.WindowManager
import crash.CrashReporter

class SafeAlertDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    override fun show(): AlertDialog? = try {
        super.show()
    } catch (e: WindowManager.BadTokenException) {
        Log.e("MainActivity", "BadTokenException... Ignoring it!", e)
        // Callers of show must therefore handle a null dialog.
        null
    } catch (error: Exception) {
        Log.e("MainActivity", "Some error occurred when try to show a dialog.", error)
        CrashReporter.report("Some error occurred when try to show a dialog.", error)
        throw error
    }
}
