/*
 * Robolectric tests of the Room database's seeding and of the settings screen's clean task.
 * seededDatabase opens a fresh instance and waits for the seed data, and close() shuts it after
 * each test so the next test opens its own. The plain Application config keeps the app's own
 * application class out of these tests.
 */
package tech.torbevik.tth.app.architecture.model.room

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.viewmodel.CleanDatabaseTask
import app.viewmodel.SettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    @After
    fun close() = closeDatabase()

    @Test
    fun opensSeededWithLevelsAndGeneralCategory() {
        val db = seededDatabase()
        val levels = db.levelDao.levelsLiveData.await()
        assertEquals(11, levels.size)
        assertEquals(listOf("Newbie", "Apprentice", "Initiated", "Trained", "Able", "Competent", "Adept", "Experienced",
            "Proficient", "Specialist", "Inspiring"), levels.map { it.name })
        // The hour thresholds of the eleven levels, matched by position to the names above, run
        // from 0 for Newbie to 10000 for Inspiring.
        assertEquals(listOf(0, 24, 168, 720, 1000, 1500, 3000, 5000, 7000, 9000, 10000), levels.map { it.hoursCount })
        val categories = db.categoryDao.goalTypesLiveData.await()
        assertEquals(listOf(1 to "General"), categories.map { it.id to it.name })
    }

    @Test
    fun cleanEmptiesTheGoalsAndSeedsAgain() {
        val db = seededDatabase()
        newGoal(db)
        val result = MutableLiveData<Boolean>()
        // The task is invoked directly. settled idles the main looper so the value it posts to
        // result can be read.
        CleanDatabaseTask(SettingsViewModel(RuntimeEnvironment.getApplication()), result).invoke()
        assertEquals(true, result.settled())
        val fresh = AppDatabase.getInstance(RuntimeEnvironment.getApplication())!!
        // Cleaning replaces the database instance. The new one is seeded in the background, hence
        // the wait for its categories.
        assertNotSame(db, fresh)
        waitFor { fresh.categoryDao.goalTypeCount > 0 }
        assertEquals(0, fresh.goalDao.goalCountLiveData.await())
        assertEquals(11, fresh.levelDao.levelCount)
    }
}
