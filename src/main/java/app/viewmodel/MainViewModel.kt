/*
 * Supplies the main list with goals and their counters as LiveData, opening the database again
 * when its shared instance has been cleared. The tasks that take a MainViewModel reach the
 * database through goalRepository.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.progress.GoalWithCounter
import app.scheduler.GoalDatabaseHolder
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

class MainViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField var goalRepository = GoalDatabaseHolder(application)
    /**
     * Declared after goalRepository, because observeGoals reads it during construction.
     */
    @JvmField var goals = observeGoals()

    fun observeGoals(): LiveData<List<GoalWithCounter>> {
        val repository = goalRepository
        // Reopen the database if it was closed or cleared in the meantime.
        if (AppDatabase.INSTANCE == null) {
            val database = AppDatabase.getInstance(repository.context)
            repository.database = database!!
        }
        goals = repository.database.goalWithCounterDao.goalsLiveData
        return goals
    }
}
