/*
 * Once a main-screen dialog is shown, its positive button's click handling is replaced with an
 * ActionClickListener of kind 0 for the given position.
 */
package app.listeners

import android.app.AlertDialog
import android.content.DialogInterface
import tech.torbevik.tth.app.architecture.ui.MainActivity

class MainDialogShowListener(
    val dialog: AlertDialog, val activity: MainActivity,
    val position: Int
) : DialogInterface.OnShowListener {
    override fun onShow(shownDialog: DialogInterface?) {
        val button = (shownDialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        // The dialog travels to the click handler through the button's tag.
        button.tag = dialog
        button.setOnClickListener(
            ActionClickListener(
                activity,
                position,
                0
            )
        )
    }
}
