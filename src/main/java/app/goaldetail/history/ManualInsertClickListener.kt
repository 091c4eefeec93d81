/*
 * Forwards a click on whichever dialog button it is attached to, ignoring which one, to
 * TabPagingHistoryFragment.insertCounter together with the manual-insert bindings, the fragment
 * and the dialog.
 */
package app.goaldetail.history

import android.content.DialogInterface
import tech.torbevik.tth.databinding.ManualInsertDialogBinding

class ManualInsertClickListener(
    private val dialogViewBindings: ManualInsertDialogBinding,
    private val fragment: TabPagingHistoryFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        TabPagingHistoryFragment.insertCounter(
            dialogViewBindings,
            fragment,
            dialog
        )
    }
}
