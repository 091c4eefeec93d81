package history

import android.app.Activity
import android.content.DialogInterface

/** "Later" on WidgetGoalSelectionActivity's pro dialog: closes it and leaves the widget unconfigured. */
class AnswerLaterClickHandler(private val activity: Activity, @Suppress("UNUSED_PARAMETER") kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.finish()
    }
}
