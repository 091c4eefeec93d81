package app.scheduler

import android.app.Application
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

class GoalDatabaseHolder(context: Application) {
    /**
     * Throws if AppDatabase.getInstance returns null.
     */
    val database = AppDatabase.getInstance(context)!!
}
