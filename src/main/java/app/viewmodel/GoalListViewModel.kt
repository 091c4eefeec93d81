/*
 * Exposes the goal list as LiveData taken straight from the goal DAO. When the shared database
 * instance has been cleared, it opens the database again first.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.model.Goal
import app.scheduler.GoalDatabaseHolder
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

class GoalListViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField var repository = GoalDatabaseHolder(application)
    /**
     * This must stay below repository, because observeGoals reads repository during construction.
     */
    @JvmField var goals = observeGoals()

    fun observeGoals(): LiveData<List<Goal>> {
        val goalRepository = repository
        // Reopen the database if it was closed or cleared in the meantime.
        if (AppDatabase.INSTANCE == null) {
            val database = AppDatabase.getInstance(goalRepository.context)
            goalRepository.database = database!!
        }
        // Also stores the new LiveData in goals, so the field follows a reopened database.
        goals = goalRepository.database.goalDao.goalsLiveData
        return goals
    }
}
