/*
 * Holds the DatabaseBackupManager that the backup, restore, rollback and save tasks call through
 * repository.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.viewmodel2.DatabaseBackupManager

class BackupRestoreViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField var repository = DatabaseBackupManager(application)
}
