package tech.torbevik.tth.app.architecture.model.room

import android.content.Context
import app.model.NamedColor
import app.model.TabSlot

/**
 * Run on BackgroundExecutor from the database creation callback.
 */
class DatabaseSeeder(private val appContext: Context) : () -> Unit {

    override fun invoke() {
        val database = AppDatabase.getInstance(appContext)!!
        // Seeds only when the count is zero or less, so running it again doesn't duplicate rows.
        // The third values increase from row to row.
        if(database.levelDao.cornerCount <= 0)
            database.levelDao.insertAll(
                listOf(
                    TabSlot(1, "Newbie", 0),
                    TabSlot(2, "Apprentice", 24),
                    TabSlot(3, "Initiated", 168),
                    TabSlot(4, "Trained", 720),
                    TabSlot(5, "Able", 1000),
                    TabSlot(6, "Competent", 1500),
                    TabSlot(7, "Adept", 3000),
                    TabSlot(8, "Experienced", 5000),
                    TabSlot(9, "Proficient", 7000),
                    TabSlot(10, "Specialist", 9000),
                    TabSlot(11, "Inspiring", 10000)
                )
            )
        // Adds the default category only under the same zero-or-less check.
        if(database.categoryDao.selectedIndex <= 0)
            database.categoryDao.insertAll(listOf(NamedColor(1, "General", "#000000")))
    }
}
