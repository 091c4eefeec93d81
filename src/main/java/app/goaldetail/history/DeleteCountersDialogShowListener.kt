/*
 * Runs when the delete confirmation dialog appears. It tags the positive button with that dialog
 * and gives it a HelpAndHistoryClickListener built on the action-mode callback; the cast to
 * android.app.AlertDialog throws for any other dialog type.
 */
package app.goaldetail.history

import android.app.AlertDialog
import android.content.DialogInterface
import app.listeners.HelpAndHistoryClickListener

class DeleteCountersDialogShowListener(
    private val dialog: AlertDialog,
    private val callback: DeleteCountersActionCallback
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        // Replaces the positive button's default handler, which would dismiss the dialog
        val positiveButton = (di as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setTag(dialog)
        positiveButton.setOnClickListener(HelpAndHistoryClickListener(callback, 1))
    }

}
