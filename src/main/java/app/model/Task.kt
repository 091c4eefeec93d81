package app.model

import java.util.Date

class Task(var projectId: Int, var parentId: Int?, var dueTime: Long, var title: String, var note: String?, var dueDate: Date?, var repeatType: Int) {
    /**
     * id defaults to 0; every flag starts false and colorIndex at 0.
     */
    var id = 0
    var reminderTime: Long = 0L
    var done: Boolean = false
    var archived: Boolean = false
    var starred: Boolean = false
    var pinned: Boolean = false
    var colorIndex: Int = 0
}
