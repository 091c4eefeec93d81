package app.scheduler

import android.content.Context
import tech.torbevik.tth.app.architecture.model.room.AppDatabase
import kotlin.jvm.internal.Ref

class CounterController(var context: Context) {

    val database = AppDatabase.getInstance(context)!!

    /**
     * Pause and resume are serialized on one controller. Each call returns whatever the task has
     * written into the holder by the time runInTransaction returns.
     */
    @Synchronized
    fun pauseCounter(goalId: Int): Boolean {
        val result = Ref.BooleanRef()
        database.runInTransaction(PauseCounterTask(scheduler = this, goalId = goalId, result = result))
        return result.element
    }

    @Synchronized
    fun resumeCounter(goalId: Int): Boolean {
        val result = Ref.BooleanRef()
        database.runInTransaction(ResumeCounterTask(scheduler = this, goalId = goalId, result = result))
        return result.element
    }
}
