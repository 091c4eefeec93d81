/*
 * Tests the settings screen's reset and dark mode, and BackupRestoreActivity's backup, restore and
 * pro gate. Backup is checked through the share intent it starts and the zip it leaves in the
 * cache directory. restore() taps the restore button and answers the pending ACTION_OPEN_DOCUMENT
 * request with a chosen Uri. goalTitles then shows which goals the database holds. tearDown puts
 * the night mode back to NO before resetApp, because setDefaultNightMode is process-wide and would
 * reach later tests.
 */
package tech.torbevik.tth

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import app.pro.ProStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.model.room.app
import tech.torbevik.tth.app.architecture.model.room.await
import tech.torbevik.tth.app.architecture.model.room.idle
import tech.torbevik.tth.app.architecture.model.room.latestDialog
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.preference
import tech.torbevik.tth.app.architecture.model.room.resetApp
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.waitFor
import tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity
import tech.torbevik.tth.app.architecture.ui.StartActivity
import tech.torbevik.tth.app.architecture.ui.settings.SettingsActivity
import java.io.File
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.zip.ZipFile
import kotlin.concurrent.thread

/** Settings: reset all data and dark mode; BackupRestoreActivity: backup, restore and its pro gate. */
@RunWith(RobolectricTestRunner::class)
class SettingsBackupTest {
    @After
    fun tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        resetApp()
    }

    /**
     * Titles come in the order the goals LiveData gives them, and the restore checks compare these
     * lists.
     */
    private fun goalTitles() = AppDatabase.getInstance(app)!!.goalDao.goalsLiveData.await().map { it.title }

    @Test
    fun resetAllDataSeedsAgainAndOpensStart() {
        newGoal(seededDatabase())
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The reset key is a literal here, while other keys are read from string resources.
        preference(settings, "pref_reset_all_data").performClick()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(settings).peekNextStartedActivity() != null }
        val start = shadowOf(settings).nextStartedActivity
        assertEquals(StartActivity::class.java.name, start.component!!.className)
        assertEquals(app.getString(R.string.ALL_DATA_RESET), ShadowToast.getTextOfLatestToast())
        val db = AppDatabase.getInstance(app)!!
        // Waits until the levels are seeded again (11 rows), while the goals count is 0.
        waitFor { db.levelDao.levelCount == 11 }
        assertEquals(0, db.goalDao.goalCountLiveData.await())
        // The StartActivity built from the started intent must not finish itself right away.
        assertFalse(Robolectric.buildActivity(StartActivity::class.java, start).setup().get().isFinishing)
    }

    @Test
    fun darkModeSwitchTurnsNightModeOn() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        preference(settings, settings.getString(R.string.pref_dark_mode_id)).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun backupSharesTheDatabaseAndRestoreBringsItBack() {
        newGoal(seededDatabase(), "Piano")
        // Pro is set before the screen opens, so the backup screen shows no gate dialog.
        ProStatus.isPro = true
        val backup = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        backup.binding.btnBackup.performClick()
        waitFor { shadowOf(backup).peekNextStartedActivity() != null }
        // The share intent is carried inside the started intent's EXTRA_INTENT.
        val share = shadowOf(backup).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // single() requires exactly one backup zip in the cache directory.
        val zip = AppDatabase.getDbZipFiles(app.cacheDir.canonicalPath)!!.single()
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://tech.torbevik.tth.fileprovider/backups/" + zip.name, uri.toString())
        val names = ZipFile(zip).use { z -> z.entries().toList().map { it.name } }
        // The entry names are passed as the failure message, so a failed check shows what the zip
        // held.
        assertTrue(names.toString(), "TTHDatabase.db" in names)
        // the content URI's stream can't be closed here (no --add-opens java.io): restore from a copy of the zip
        val picked = zip.copyTo(File(app.filesDir, zip.name))

        // a goal added after the backup, then the restore from the picked zip
        newGoal(AppDatabase.getInstance(app)!!, "Chess")
        assertEquals(listOf("Piano", "Chess"), goalTitles())
        restore(backup, Uri.fromFile(picked))
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.RESTORE_SUCCESS) }
        assertEquals(listOf("Piano"), goalTitles())

        // a provider that streams the zip through a pipe, whose available() counts only the bytes at hand
        newGoal(AppDatabase.getInstance(app)!!, "Chess")
        val streamed = Uri.parse("content://tech.torbevik.tth.test/" + zip.name)
        // Each open gets a new pipe, fed by a thread that copies the zip into it. The reader
        // therefore gets the bytes in pieces, not all at once.
        shadowOf(app.contentResolver).registerInputStreamSupplier(streamed) {
            PipedInputStream().also { pipe -> val out = PipedOutputStream(pipe); thread { out.use { picked.inputStream().copyTo(it) } } }
        }
        // The count is kept because this restore shows the same success text as the previous one.
        // Waiting on the text alone would pass at once.
        val toasts = ShadowToast.shownToastCount()
        restore(backup, streamed)
        waitFor { ShadowToast.shownToastCount() > toasts }
        assertEquals(app.getString(R.string.RESTORE_SUCCESS), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Piano"), goalTitles())

        // a file that is no backup: the invalid-backup toast, the database as it was
        val junk = File(app.filesDir, "notes.txt").apply { writeText("no backup") }
        restore(backup, Uri.fromFile(junk))
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.INVALID_BK_FILE) }
        assertEquals(listOf("Piano"), goalTitles())
        // After the failed restore the button is enabled again.
        assertTrue(backup.binding.btnRestore.isEnabled)
    }

    /**
     * Taps restore, checks that the pending request is ACTION_OPEN_DOCUMENT, and answers it with
     * RESULT_OK and the given Uri as data. The activity thus receives the file as if the user had
     * picked it.
     */
    private fun restore(backup: BackupRestoreActivity, file: Uri) {
        backup.binding.btnRestore.performClick()
        val pick = shadowOf(backup).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(backup).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(file))
    }

    @Test
    fun aFreeUserOnTheBackupScreenGetsTheProDialog() {
        val backup = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        // Without pro the backup screen shows the locked dialog as soon as it opens.
        assertEquals(backup.getString(R.string.pro_feature_locked), shadowOf(latestDialog()).message)
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // The negative button closes the backup screen.
        assertTrue(backup.isFinishing)
    }
}
