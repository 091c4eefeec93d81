/*
 * Starts a five-second countdown on the positive button as soon as the detail dialog appears,
 * refreshing its label every 100 ms with the seconds left. If the dialog is still open when time
 * runs out, it is dismissed and a store listing is opened through an ACTION_VIEW intent limited to
 * the store app's package. Closing the dialog earlier cancels the timer on its next tick, so the
 * listing is not opened.
 */
package app.listeners

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.widget.Button
import tech.torbevik.tth.app.architecture.ui.DetailActivity
import java.util.Locale
import java.util.concurrent.TimeUnit

class DetailDialogShowListener(val activity: DetailActivity) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        val button = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        // The original label is kept so each tick rebuilds the text from it instead of appending
        // to the previous countdown text.
        val text = button.text
        ButtonCountdownTimer(button, text, dialog, activity, 5000).start()
    }

    class ButtonCountdownTimer constructor(
        val button: Button,
        val text: CharSequence,
        val dialog: DialogInterface,
        val activity: DetailActivity,
        numberMilliseconds: Long
    ) : CountDownTimer(numberMilliseconds, 100) {
        override fun onFinish() {
            if ((dialog as AlertDialog).isShowing) {
                dialog.dismiss()
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("https://play.google.com/store/apps/details?id=tech.torbevik.tth")
                intent.setPackage("com.android.vending")
                activity.startActivity(intent)
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // toSeconds truncates, so one is added: 4,900 ms shows 5, and 50 ms shows 1.
            button.text = String.format(
                Locale.getDefault(), "%s (%d)",
                text,
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
            )
            // Cancelling here stops onFinish from running after the user has closed the dialog.
            if (!(dialog as AlertDialog).isShowing) {
                cancel()
            }
        }
    }
}
