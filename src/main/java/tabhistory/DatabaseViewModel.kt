package tabhistory

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import storage.DatabaseHolder
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

/**
 * Each new model builds its own holder, so the DAO load runs once per model instance.
 */
class DatabaseViewModel(
	application: Application
) : AndroidViewModel(application) {

	/**
	 * Holder of the app database; the DAO is queried once as soon as it is created.
	 */
	var database = DatabaseHolder(
		application
	)
		.also {
			(it.instance as AppDatabase).getLevelDao().load()
		}

}
