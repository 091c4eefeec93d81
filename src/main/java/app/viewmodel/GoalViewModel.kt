/*
 * Holds the goal being edited and the goal types offered for it. categories is bound once, at
 * construction, to goalRepository's database, so it must be declared after goalRepository.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.GoalType
import app.model.Goal
import app.scheduler.GoalDatabaseHolder

class GoalViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField var goalRepository = GoalDatabaseHolder(application)
    @JvmField var selectedGoal = MutableLiveData<Goal>()
    @JvmField var categories: LiveData<List<GoalType>> = goalRepository.database.categoryDao.goalTypesLiveData
}
