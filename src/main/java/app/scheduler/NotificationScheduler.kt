package app.scheduler

import android.app.Application
import kotlin.jvm.internal.Ref.BooleanRef
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import java.util.Date

class CounterRepository(context: Application) {
    val database = AppDatabase.getInstance(context = context)!!

    /**
     * Concurrent calls on one repository are serialized. The result is whatever the task has
     * written into the holder by the time runInTransaction returns.
     */
    @Synchronized
    fun insertCounter(goalId: Int, startDate: Date, endDate: Date, note: String?): Boolean {
        val inserted = BooleanRef()
        database.runInTransaction(InsertCounterTask(this, goalId = goalId, startDate = startDate, endDate = endDate, note = note, inserted = inserted))
        return inserted.element
    }
}
