package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.progress.GoalWithCounter
import app.scheduler.CounterController
import executor.BackgroundExecutor

class DetailViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField var counterRepository = CounterController(application)
    @JvmField var activeCounter = MutableLiveData<GoalWithCounter>()

    /**
     * False until refreshCounter has loaded a counter.
     */
    fun hasActiveCounter() = activeCounter.value != null

    // A non-positive id loads the counter of the first goal instead.
    fun refreshCounter(counterId: Int) {
        // The load runs on the background executor, so activeCounter changes some time after this
        // returns.
        BackgroundExecutor.execute {
            // With no first goal, id 0 is looked up.
            activeCounter.postValue(counterRepository.database.goalWithCounterDao.getGoal(if (counterId > 0) counterId else counterRepository.database.goalDao.firstGoal?.id ?: 0))
        }
    }
}
