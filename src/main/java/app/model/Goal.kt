package app.model

import java.util.Date

class Goal(@JvmField var projectId: Int, @JvmField var parentId: Int?, @JvmField var dueTime: Long, @JvmField var title: String, @JvmField var note: String?, @JvmField var dueDate: Date?, @JvmField var repeatType: Int) {
    /**
     * id defaults to 0; every flag starts false and colorIndex at 0.
     */
    @JvmField var id = 0
    @JvmField var reminderTime: Long = 0L
    @JvmField var done: Boolean = false
    @JvmField var archived: Boolean = false
    @JvmField var starred: Boolean = false
    @JvmField var pinned: Boolean = false
    @JvmField var colorIndex: Int = 0
}
