package widgets

import tech.torbevik.tth.app.services.GoalRunningWorkService
import java.util.TimerTask

/** GoalRunningWorkService's 5-second tick: refreshes its notification (keeping the shown goal), which then updates the widgets. */
class WidgetUpdateTask(private val service: GoalRunningWorkService) : TimerTask() {
    override fun run() {
        service.updateNotification()
    }
}
