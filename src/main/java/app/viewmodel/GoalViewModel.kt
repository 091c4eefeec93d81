package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.NamedColor
import app.model.Task
import app.scheduler.GoalDatabaseHolder

class GoalViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField var goalRepository = GoalDatabaseHolder(application)
    @JvmField var selectedGoal = MutableLiveData<Task>()
    /**
     * Read from goalRepository, so it must stay declared after it.
     */
    @JvmField var categories: LiveData<List<NamedColor>> = goalRepository.database.categoryDao.restoreLiveData
}
