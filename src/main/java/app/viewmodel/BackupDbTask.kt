/*
 * Runs a database backup off the main thread and reports the outcome through result. That outcome
 * is the boolean from AppDatabase.backupDatabase, or false once an exception has been logged and
 * reported.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import crash.CrashReporter
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

private const val TAG = "BackupRestoreVM"

internal class BackupDbTask(private val result: MutableLiveData<Boolean>, private val viewModel: BackupRestoreViewModel) : () -> Unit {
    override fun invoke() = try {
        // The cast requires the repository's context to be the Application.
        result.postValue(AppDatabase.backupDatabase(viewModel.repository.context as Application))
    } catch (e: Exception) {
        Log.e(TAG, "Error performing backupDB.", e)
        CrashReporter.report("Error performing backupDB.", e)
        result.postValue(false)
    }
}
