package app.viewmodel

import android.net.Uri
import android.util.Log
import androidx.lifecycle.z_2
import crash.CrashReporter

private const val TAG = "BackupRestoreVM"

/**
 * Saves a user backup to uri; result gets its return value, or false after any exception is logged
 * and reported.
 */
internal class SaveUserBackupTask(private val result: z_2<Boolean>, private val viewModel: BackupRestoreViewModel, private val uri: Uri) : () -> Unit {
    override fun invoke() = try {
        result.j(viewModel.repository.saveUserBackup(uri))
    } catch (e: Exception) {
        Log.e(TAG, "Error performing saveUserBackup.", e)
        androidx.activity.f_2.a("Error performing saveUserBackup.", e, CrashReporter.instance)
        result.j(false)
    }
}
