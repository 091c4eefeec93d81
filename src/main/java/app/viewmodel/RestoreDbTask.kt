package app.viewmodel

import android.util.Log
import androidx.lifecycle.z_2
import crash.CrashReporter

private const val TAG = "BackupRestoreVM"

/**
 * Runs the restore; result gets its return value, or false after any exception is logged and
 * reported.
 */
internal class RestoreDbTask(private val result: z_2<Boolean>, private val viewModel: BackupRestoreViewModel) : () -> Unit {
    override fun invoke() = try {
        result.j(viewModel.repository.restoreDatabase())
    } catch (e: Exception) {
        Log.e(TAG, "Error performing restoreDB.", e)
        androidx.activity.f_2.a("Error performing restoreDB.", e, CrashReporter.instance)
        result.j(false)
    }
}
