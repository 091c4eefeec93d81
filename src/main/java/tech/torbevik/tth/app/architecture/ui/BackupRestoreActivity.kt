/*
 * Backup and restore screen: backup goes to ViewClickHandler kind 0, restore to ViewClickListener
 * kind 1. A restore picks a file through the system picker in proceedWithStorage, which also runs
 * after the storage permission is granted. SaveUserBackupTask then runs with that uri on
 * BackgroundExecutor, and BackupRestoreObserver watches its one-off LiveData result. setLoading
 * shows the progress bar and locks both buttons while this runs. Users without PRO get a blocking
 * dialog on every resume.
 */
package tech.torbevik.tth.app.architecture.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import app.dialog.SafeAlertDialogBuilder
import app.listeners.BackupRestoreObserver
import app.listeners.DialogChoiceHandler
import app.listeners.DialogClickHandler
import app.listeners.ViewClickHandler
import app.listeners.ViewClickListener
import app.pro.ProStatus
import app.viewmodel.BackupRestoreViewModel
import app.viewmodel.SaveUserBackupTask

import executor.BackgroundExecutor

import tech.torbevik.tth.R
import tech.torbevik.tth.databinding.ActivityBackupRestoreBinding

class BackupRestoreActivity : AppCompatActivity() {

    companion object {
        const val ID = 0
        const val CLASS_INIT = 0
        /**
         * The code the permission request must carry; only this code leads on to the file picker.
         */
        const val STORAGE_PERMISSION_REQUEST_CODE = 456
        private const val PICK_BACKUP_FILE_REQUEST_CODE = 457
    }

    lateinit var binding: ActivityBackupRestoreBinding
    lateinit var backupRestoreViewModel: BackupRestoreViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBackupRestoreBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(R.string.title_activity_backup_restore)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        backupRestoreViewModel = ViewModelProvider(this).get(BackupRestoreViewModel::class.java)

        binding.btnBackup.setOnClickListener(ViewClickHandler(this, 0))
        binding.btnRestore.setOnClickListener(ViewClickListener(this, 1))
        setLoading(false)
    }

    override fun onResume() {
        super.onResume()
        // Backup and restore are part of the PRO pack
        if (!ProStatus.isPro) {
            // Not cancelable, so one of the two buttons must be pressed; the dialog comes back on
            // each resume until ProStatus.isPro is true.
            SafeAlertDialogBuilder(this)
                .setTitle(" ${getString(R.string.get_pro)}")
                .setMessage(getString(R.string.pro_feature_locked))
                .setIcon(R.drawable.ic_padlock)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_know_more, DialogChoiceHandler(this, 0))
                .setNegativeButton(R.string.answer_cancel, DialogClickHandler(this, 0))
                .show()
        }
    }

    fun setLoading(loading: Boolean) {
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        binding.btnBackup.isEnabled = !loading
        binding.btnRestore.isEnabled = !loading
    }

    // Lets the user pick the backup file to restore
    fun proceedWithStorage() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        startActivityForResult(intent, PICK_BACKUP_FILE_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is read; a denial leaves the screen unchanged.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceedWithStorage()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, or one with no uri, changes nothing and leaves the buttons enabled.
        if (requestCode == PICK_BACKUP_FILE_REQUEST_CODE && resultCode == RESULT_OK && uri != null) {
            setLoading(true)
            val result = MutableLiveData<Boolean>()
            BackgroundExecutor.execute(SaveUserBackupTask(result, backupRestoreViewModel, uri))
            // Observed after the task is queued; LiveData still delivers a value posted earlier
            // once this activity is active.
            result.observe(this, BackupRestoreObserver(this, 0))
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
