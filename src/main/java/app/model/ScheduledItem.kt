/*
 * Models a timed counter entry for a goal. Each of its three constructors sets a different set of
 * fields: a manual range with end date, duration and comment; a started entry for a goal; or a
 * bare start date.
 */
package app.model

import java.util.Date

class Counter {
    @JvmField var id = 0
    @JvmField var goalId: Int? = null
    @JvmField var startDate: Date? = null
    @JvmField var manualInsert = false
    @JvmField var endDate: Date? = null
    @JvmField var duration: Long = 0L
    @JvmField var comment: String? = null

    /**
     * Range form: sets manualInsert and keeps endDate and duration.
     */
    constructor(goalId: Int?, startDate: Date?, endDate: Date?, duration: Long, comment: String?) {
        this.goalId = goalId
        this.startDate = startDate
        this.endDate = endDate
        this.duration = duration
        manualInsert = true
        this.comment = comment
    }

    constructor(goalId: Int?, startDate: Date?) {
        this.goalId = goalId
        this.startDate = startDate
        // The explicit false matches the default, while endDate stays null and duration stays 0.
        manualInsert = false
    }

    /**
     * Date-only form: goalId stays null and manualInsert false.
     */
    constructor(startDate: Date?) {
        this.startDate = startDate
    }
}
