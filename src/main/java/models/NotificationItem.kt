package models

import tech.torbevik.tth.R

/** One line of the progress notification: a goal's hours, or a phrase (shown with the app icon). */
class NotificationItem(var id: Int, var name: String, var text: String, var iconRes: Int) {
    constructor(text: String) : this(0, "", text, R.mipmap.ic_launcher)
}
