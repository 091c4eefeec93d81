package app.scheduler

import app.model.ScheduleWithSettingsAndCategory

/**
 * Returns the counter with its settings and category for counterId, or null when there is none.
 */
class GoalCounterLookup(private val holder: NotificationScheduler, private val counterId: Int) : () -> ScheduleWithSettingsAndCategory? {
    override fun invoke(): ScheduleWithSettingsAndCategory? {
        return holder.database.categoryDao2.getHolderAt(counterId)
    }
}
