package app.progress

import app.model.Counter
import app.model.Goal
import java.util.Calendar

class GoalWithCounter {

    lateinit var goal: Goal
    @JvmField var counter: Counter? = null

    /**
     * Example: initialHours 2 and counterMillis 60,000 give 7,200,000 + 60,000 = 7,260,000 ms.
     */
    fun totalMillis(): Long {
        // The goal's initial time is given in hours.
        val totalMillis = goal.initialHours * 60 * 60 * 1000L + goal.counterMillis
        return totalMillis
    }

    fun elapsedMillis(includeInitialHours: Boolean): Long {

        val now = Calendar.getInstance().time
        val initialHoursMillis = goal.initialHours * 60 * 60 * 1000L
        val elapsed: Long

        // While a counter is running, the time is measured from the counter's start date.
        if (counter != null) {
            val storedMillis = goal.counterMillis

            val counterItem = counter!!
            val addedTime = storedMillis + (when (includeInitialHours) {
                false -> 0L
                true -> initialHoursMillis
            })
            // Elapsed time since the counter started, plus counterMillis, plus the initial hours when
            // includeInitialHours is true. A null startDate throws here.
            elapsed = (now.time + addedTime) - counterItem.startDate!!.time
        } else {
            elapsed = totalMillis()
        }
        return elapsed
    }
}
