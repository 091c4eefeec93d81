package app.model

import java.util.Date

class Counter {
    @JvmField var id = 0
    @JvmField var groupId: Int? = null
    @JvmField var startDate: Date? = null
    @JvmField var hasRange = false
    @JvmField var endDate: Date? = null
    @JvmField var duration: Long = 0L
    @JvmField var label: String? = null

    /**
     * Range form: sets hasRange and keeps endDate and duration.
     */
    constructor(groupId: Int?, startDate: Date?, endDate: Date?, duration: Long, label: String?) {
        this.groupId = groupId
        this.startDate = startDate
        this.endDate = endDate
        this.duration = duration
        hasRange = true
        this.label = label
    }

    /**
     * Single-date form: endDate stays null and duration 0.
     */
    constructor(groupId: Int?, startDate: Date?) {
        this.groupId = groupId
        this.startDate = startDate
        hasRange = false
    }

    /**
     * Date-only form: groupId stays null and hasRange false.
     */
    constructor(startDate: Date?) {
        this.startDate = startDate
    }
}
