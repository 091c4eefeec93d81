/*
 * A plain mutable goal record. The constructor takes the stored fields, and the body adds id, the
 * counterMillis total and the favorite, archived, paused and stopped flags, with zero or false
 * defaults.
 */
package app.model

import java.util.Date

class Goal(@JvmField var categoryId: Int, @JvmField var currentCounterId: Int?, @JvmField var initialHours: Long, @JvmField var title: String, @JvmField var description: String?, @JvmField var creationDate: Date?, @JvmField var order: Int) {
    /**
     * id defaults to 0; every flag starts false and lastMilestoneHours at 0.
     */
    @JvmField var id = 0
    @JvmField var counterMillis: Long = 0L
    @JvmField var favorite: Boolean = false
    @JvmField var archived: Boolean = false
    @JvmField var paused: Boolean = false
    @JvmField var stopped: Boolean = false
    @JvmField var lastMilestoneHours: Int = 0
}
