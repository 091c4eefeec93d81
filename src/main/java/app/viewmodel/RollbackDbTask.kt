package app.viewmodel

import android.util.Log
import androidx.lifecycle.z_2
import crash.CrashReporter

private const val TAG = "BackupRestoreVM"

/**
 * Runs the rollback; result gets its return value, or false after any exception is logged and
 * reported.
 */
internal class RollbackDbTask(private val result: z_2<Boolean>, private val viewModel: BackupRestoreViewModel) : () -> Unit {
    override fun invoke() = try {
        result.j(viewModel.repository.rollbackDatabase())
    } catch (e: Exception) {
        Log.e(TAG, "Error performing rollbackDB.", e)
        androidx.activity.f_2.a("Error performing rollbackDB.", e, CrashReporter.instance)
        result.j(false)
    }
}
