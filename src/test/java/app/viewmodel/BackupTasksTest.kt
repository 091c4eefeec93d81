package app.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tech.torbevik.tth.app.architecture.model.room.closeDatabase
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import tech.torbevik.tth.app.architecture.model.room.newGoal
import tech.torbevik.tth.app.architecture.model.room.seededDatabase
import tech.torbevik.tth.app.architecture.model.room.settled
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackupTasksTest {
    @After
    fun close() = closeDatabase()

    @Test
    fun backupThenRestoreBringsBackTheSavedGoals() {
        val app: Application = RuntimeEnvironment.getApplication()
        newGoal(seededDatabase(), "Piano")
        val viewModel = BackupRestoreViewModel(app)
        val result = MutableLiveData<Boolean>()
        BackupDbTask(result, viewModel).invoke()
        assertEquals(true, result.settled())
        assertNull(AppDatabase.INSTANCE)
        val zip = AppDatabase.getDbZipFiles(app.cacheDir.canonicalPath)!!.single()
        assertEquals(true, ZipFile(zip).use { file -> file.entries().toList().any { it.name == "TTHDatabase.db" } })
        val picked = zip.copyTo(File(app.filesDir, zip.name))

        newGoal(AppDatabase.getInstance(app)!!, "Chess")
        SaveUserBackupTask(result, viewModel, Uri.fromFile(picked)).invoke()
        assertEquals(true, result.settled())
        RestoreDbTask(result, viewModel).invoke()
        assertEquals(true, result.settled())
        val restored = AppDatabase.getInstance(app)!!
        assertEquals("Piano", restored.settingsDao.firstItem!!.title)
        assertNull(restored.settingsDao.indexOfItem(1)) // "Chess" came after the backup
    }
}
