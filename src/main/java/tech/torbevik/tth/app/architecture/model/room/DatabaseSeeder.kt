/*
 * Fills the level and goal-type tables with starting rows when they are empty. SeedCallback runs
 * it as a plain function on BackgroundExecutor, and it reaches the tables through the shared
 * AppDatabase instance.
 */
package tech.torbevik.tth.app.architecture.model.room

import android.content.Context
import app.model.GoalType
import app.model.GameLevel

class DatabaseSeeder(private val appContext: Context) : () -> Unit {

    override fun invoke() {
        val database = AppDatabase.getInstance(appContext)!!
        // The count check makes repeat runs harmless: rows are inserted only into an empty table.
        // The third GameLevel argument rises from 0 for level 1 to 10000 for level 11.
        if(database.levelDao.levelCount <= 0)
            database.levelDao.insertAll(
                listOf(
                    GameLevel(1, "Newbie", 0),
                    GameLevel(2, "Apprentice", 24),
                    GameLevel(3, "Initiated", 168),
                    GameLevel(4, "Trained", 720),
                    GameLevel(5, "Able", 1000),
                    GameLevel(6, "Competent", 1500),
                    GameLevel(7, "Adept", 3000),
                    GameLevel(8, "Experienced", 5000),
                    GameLevel(9, "Proficient", 7000),
                    GameLevel(10, "Specialist", 9000),
                    GameLevel(11, "Inspiring", 10000)
                )
            )
        // Checked separately from levels, so either table is refilled on its own, here with the
        // single type "General" under id 1.
        if(database.categoryDao.goalTypeCount <= 0)
            database.categoryDao.insertAll(listOf(GoalType(1, "General", "#000000")))
    }
}
