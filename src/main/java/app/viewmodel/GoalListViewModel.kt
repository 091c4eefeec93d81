package app.viewmodel

import android.app.Application
import androidx.appcompat.widget.m_2
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.model.Task
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

class GoalListViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Must be declared before goals, because observeGoals reads it during initialisation.
     */
    @JvmField var repository = m_2(application)
    @JvmField var goals = observeGoals()

    /**
     * Also reassigns goals, so callers and the field hold the same LiveData.
     */
    fun observeGoals(): LiveData<List<Task>> {
        val goalRepository = repository
        // Reopen the database if it was closed or cleared in the meantime.
        if (AppDatabase.instance == null) {
            val database = AppDatabase.manager.getInstance(goalRepository.o as Application)
            goalRepository.p = database!!
        }
        goals = (goalRepository.p as AppDatabase).settingsDao.allGoals
        return goals
    }
}
