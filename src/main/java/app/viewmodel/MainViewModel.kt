package app.viewmodel

import android.app.Application
import androidx.appcompat.widget.m_2
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.progress.TimeCalculator
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Must be declared before goals, because observeGoals reads it during initialisation.
     */
    @JvmField var goalRepository = m_2(application)
    @JvmField var goals = observeGoals()

    /**
     * Also reassigns goals, so callers and the field hold the same LiveData.
     */
    fun observeGoals(): LiveData<List<TimeCalculator>> {
        val repository = goalRepository
        // Reopen the database if it was closed or cleared in the meantime.
        if (AppDatabase.instance == null) {
            val database = AppDatabase.manager.getInstance(repository.o as Application)
            repository.p = database!!
        }
        goals = (repository.p as AppDatabase).counterDao.allCounters
        return goals
    }
}
