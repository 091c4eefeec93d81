/*
 * Wipes the database and starts reseeding it. It posts true once the reseed has been handed off,
 * or false after a logged and reported exception.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import crash.CrashReporter
import executor.BackgroundExecutor
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.model.room.DatabaseSeeder

private const val TAG = "SettingsViewModel"

internal class CleanDatabaseTask(private val viewModel: SettingsViewModel, private val result: MutableLiveData<Boolean>) : () -> Unit {
    override fun invoke() {
        try {
            val application = viewModel.settingsRepository.context as Application
            // The shared instance is closed and set to null before clearing. As a result,
            // observeGoals in the list view models opens the database again on its next call.
            AppDatabase.INSTANCE?.close()
            AppDatabase.INSTANCE = null
            AppDatabase.clearDatabase(application)
            // The seeder runs on the background executor, so true can be posted before seeding has
            // finished.
            BackgroundExecutor.execute(DatabaseSeeder(application))
            Log.i(TAG, "Database cleaned.")
            result.postValue(true)
        } catch (e: Exception) {
            Log.e(TAG, "Error cleaning the database.", e)
            CrashReporter.report("Error cleaning the database.", e)
            result.postValue(false)
        }
    }
}
