package widgets

import android.content.Context
import android.content.Intent
import java.util.TimerTask

/** GoalRunningWorkService's 5-second tick: refreshes its notification, which then updates the widgets. */
class WidgetUpdateTask(private val context: Context) : TimerTask() {
    override fun run() {
        context.sendBroadcast(Intent("DEF_ACTION_UPDATE_NOTIFICATION_CONTENT"))
    }
}
