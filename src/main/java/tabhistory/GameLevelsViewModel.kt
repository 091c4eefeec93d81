package tabhistory

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.scheduler.GoalDatabaseHolder
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

/**
 * Each new model builds its own holder, so the DAO load runs once per model instance.
 */
class GameLevelsViewModel(
	application: Application
) : AndroidViewModel(application) {

	/**
	 * Holder of the app database; the DAO is queried once as soon as it is created.
	 */
	var database = GoalDatabaseHolder(
		application
	)
		.also {
			it.database.levelDao.levelsLiveData
		}

}
