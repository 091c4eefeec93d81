/*
 * Opens the shared database as soon as the view model is built, through AppDatabase.getInstance,
 * which must not return null here.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

class StartupViewModel(application: Application) : AndroidViewModel(application) {
    init {
        AppDatabase.getInstance(application)!!.goalDao.goalCountLiveData
    }
}
