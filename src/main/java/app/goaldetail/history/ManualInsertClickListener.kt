package app.goaldetail.history

import android.content.DialogInterface

/**
 * Delegates to the companion's insertCounter, which checks the chosen interval before any insert
 * starts.
 */
class ManualInsertClickListener(
    private val dialogViewBindings: androidx.appcompat.widget.m_2,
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
