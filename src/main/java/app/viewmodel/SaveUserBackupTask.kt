/*
 * Writes a user backup to the given Uri through the backup manager on a worker thread. It posts
 * the manager's boolean result, or false after an exception has been logged and reported.
 */
package app.viewmodel

import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import crash.CrashReporter

private const val TAG = "BackupRestoreVM"

internal class SaveUserBackupTask(private val result: MutableLiveData<Boolean>, private val viewModel: BackupRestoreViewModel, private val uri: Uri) : () -> Unit {
    override fun invoke() = try {
        result.postValue(viewModel.repository.saveUserBackup(uri))
    } catch (e: Exception) {
        Log.e(TAG, "Error performing saveUserBackup.", e)
        CrashReporter.report("Error performing saveUserBackup.", e)
        result.postValue(false)
    }
}
