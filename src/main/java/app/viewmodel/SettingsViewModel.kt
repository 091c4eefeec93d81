/*
 * Holds the SettingsRepository, whose context CleanDatabaseTask casts to Application to clean the
 * database.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.util.SettingsRepository

class SettingsViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField var settingsRepository = SettingsRepository(application)
}
