package app.progress

import app.model.Counter
import app.model.Goal
import java.util.Calendar

class GoalWithCounter {

    lateinit var goal: Goal
    @JvmField var counter: Counter? = null

    /**
     * Example: upperLimit 2 and reminderTime 60,000 give 7,200,000 + 60,000 = 7,260,000 ms.
     */
    fun totalMillis(): Long {
        // The goal's upper limit is given in hours.
        val totalMillis = goal.dueTime * 60 * 60 * 1000L + goal.reminderTime
        return totalMillis
    }

    fun remainingMillis(includeLimit: Boolean): Long {

        val nowMillis = Calendar.getInstance().time
        val limitMillis = goal.dueTime * 60 * 60 * 1000L
        val remainingMillis: Long

        // While a counter is running, the time is measured from the counter's start date.
        if (counter != null) {
            val milliesFromCaller = goal.reminderTime

            val counterItem = counter!!
            val addedTime = milliesFromCaller + (when (includeLimit) {
                false -> 0L
                true -> limitMillis
            })
            // Elapsed time since the counter started, plus reminderTime, plus the limit when
            // includeLimit is true. A null startDate throws here.
            remainingMillis = (nowMillis.time + addedTime) - counterItem.startDate!!.time
        } else {
            remainingMillis = totalMillis()
        }
        return remainingMillis
    }
}
