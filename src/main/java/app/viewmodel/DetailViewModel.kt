package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.progress.GoalWithCounter
import app.scheduler.CounterController
import executor.BackgroundExecutor

class DetailViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField var counterRepository = CounterController(application)
    @JvmField var activeGoal = MutableLiveData<GoalWithCounter>()

    /**
     * False until refreshCounter has loaded a counter.
     */
    fun hasActiveCounter() = activeGoal.value != null

    // A non-positive id loads the counter of the first goal instead.
    fun refreshCounter(goalId: Int) {
        // The load runs on the background executor, so activeGoal changes some time after this
        // returns.
        BackgroundExecutor.execute {
            // With no first goal, id 0 is looked up.
            activeGoal.postValue(counterRepository.database.goalWithCounterDao.getGoal(if (goalId > 0) goalId else counterRepository.database.goalDao.firstGoal?.id ?: 0))
        }
    }
}
