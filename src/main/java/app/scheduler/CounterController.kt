package app.scheduler

import android.content.Context
import kotlin.jvm.internal.Ref.BooleanRef
import tech.torbevik.tth.app.architecture.model.room.AppDatabase

class CounterController(var context: Context) {

    val database = AppDatabase.getInstance(context)!!

    /**
     * Pause and resume are serialized on one controller. Each call returns whatever the task has
     * written into the holder by the time runInTransaction returns.
     */
    @Synchronized
    fun pauseCounter(goalId: Int): Boolean {
        val result = BooleanRef()
        database.runInTransaction(PauseCounterTask(controller = this, goalId = goalId, result = result))
        return result.element
    }

    @Synchronized
    fun resumeCounter(goalId: Int): Boolean {
        val result = BooleanRef()
        database.runInTransaction(ResumeCounterTask(controller = this, goalId = goalId, result = result))
        return result.element
    }
}
