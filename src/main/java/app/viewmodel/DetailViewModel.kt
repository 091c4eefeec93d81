package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.z_2
import app.progress.TimeCalculator
import app.scheduler.CounterController
import executor.BackgroundExecutor

class DetailViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField var counterRepository = CounterController(application)
    @JvmField var activeCounter = z_2<TimeCalculator>()

    /**
     * False until refreshCounter has loaded a counter.
     */
    fun hasActiveCounter() = activeCounter.d() != null

    // A non-positive id loads the counter of the first goal instead.
    fun refreshCounter(counterId: Int) {
        // The load runs on the background executor, so activeCounter changes some time after this
        // returns.
        BackgroundExecutor.execute {
            // With no first goal, id 0 is looked up.
            activeCounter.j(counterRepository.database.counterDao.getCounter(if (counterId > 0) counterId else counterRepository.database.settingsDao.firstItem?.position ?: 0))
        }
    }
}
