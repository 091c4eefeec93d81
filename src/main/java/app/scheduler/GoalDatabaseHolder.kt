/*
 * Fetches the app database when built; a null instance throws there.
 */
package app.scheduler

import android.app.Application
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

class GoalDatabaseHolder(val context: Application) {
    var database = AppDatabase.getInstance(context)!!
}
