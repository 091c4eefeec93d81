/*
 * Restores the database on a worker thread through the backup manager. It posts the manager's
 * boolean result, or false after logging and reporting any exception.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import crash.CrashReporter

private const val TAG = "BackupRestoreVM"

internal class RestoreDbTask(private val result: MutableLiveData<Boolean>, private val viewModel: BackupRestoreViewModel) : () -> Unit {
    override fun invoke() = try {
        result.postValue(viewModel.repository.restoreDatabase())
    } catch (e: Exception) {
        Log.e(TAG, "Error performing restoreDB.", e)
        CrashReporter.report("Error performing restoreDB.", e)
        result.postValue(false)
    }
}
