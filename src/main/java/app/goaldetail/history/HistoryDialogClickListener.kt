package app.goaldetail.history

import android.content.DialogInterface
import android.content.Intent
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity

/**
 * History dialogs: kind 0 is the pro dialog's "know more" of a TabPagingHistoryFragment (opens
 * PurchaseActivity); any other kind only closes the dialog (cancel / later).
 */
class HistoryDialogClickListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (kind == 0) {
            val fragment = target as TabPagingHistoryFragment
            fragment.startActivity(Intent(fragment.requireContext(), PurchaseActivity::class.java).putExtra("Origin", "History"))
        }
    }
}
