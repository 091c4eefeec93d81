package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.z_2
import app.model.NamedColor
import app.model.Task
import app.scheduler.GoalDatabaseHolder

class GoalViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField var goalRepository = GoalDatabaseHolder(application)
    @JvmField var selectedGoal = z_2<Task>()
    /**
     * Read from goalRepository, so it must stay declared after it.
     */
    @JvmField var categories: LiveData<List<NamedColor>> = goalRepository.database.categoryDao.observeItems
}
