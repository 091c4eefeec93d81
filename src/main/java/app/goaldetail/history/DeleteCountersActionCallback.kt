/*
 * Runs the contextual action mode for deleting selected counters in the history list. Creating the
 * mode inflates a delete menu, and choosing delete builds a non-cancelable confirmation dialog
 * whose positive button DeleteCountersDialogShowListener wires up once the dialog is shown. Ending
 * the mode clears the adapter's selection and the fragment's actionMode reference, so the next
 * mode starts with nothing selected.
 */
package app.goaldetail.history

import android.annotation.SuppressLint
import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.preference.PreferenceManager
import app.dialog.SafeAlertDialogBuilder
import app.goal.ui.CounterAdapter
import tech.torbevik.tth.R

class DeleteCountersActionCallback(
    context: Context,
    val adapter: CounterAdapter,
    val fragment: TabPagingHistoryFragment
) : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        val inflater = mode?.menuInflater
        inflater?.inflate(R.menu.menu_action_delete, menu)
        // Returning true lets the action mode start; returning false would cancel it.
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        menu?.let {
            val menuItem = it.findItem(R.id.action_delete)
            // SHOW_AS_ACTION_ALWAYS keeps delete as a visible action-bar icon instead of an
            // overflow entry, and returning true reports that the menu changed.
            menuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        val itemId = item?.itemId
        when (itemId) {
            R.id.action_delete -> {
                // The positive listener is null here; DeleteCountersDialogShowListener installs the real handler
                // once the dialog is shown.
                val dialogBuilder = SafeAlertDialogBuilder(fragment.requireActivity())
                    .setTitle(" ${fragment.getString(R.string.delete_counters_title)}")
                    .setMessage(
                        fragment.getString(R.string.DELETE_COUNTERS_MESSAGE)
                    ).setIcon(R.drawable.ic_warning).setCancelable(false).setPositiveButton(
                        fragment.getString(R.string.answer_yes_caps), null
                    ).setNegativeButton(
                        fragment.getString(R.string.answer_cancel_caps),
                        HistoryDialogClickListener(this, 1)
                    )

                val confirmationPrefKey = fragment.getString(R.string.pref_delete_confirmation_id)
                val sharedPref = PreferenceManager.getDefaultSharedPreferences(fragment.requireActivity())
                // The preference defaults to false when it was never written, so the checkbox view
                // below is added only after it has been set to true.
                val confirmationRequired = sharedPref.getBoolean(confirmationPrefKey, false)
                val dialog = dialogBuilder.create()
                if (confirmationRequired) {
                    @SuppressLint("InflateParams")
                    val checkboxView = View.inflate(fragment.requireActivity(), R.layout.view_checkbox_confirmation, null)
                    // The view has to be set before show(), because the dialog builds its content
                    // the first time it is shown.
                    dialog.setView(checkboxView)
                }
                val listener = DeleteCountersDialogShowListener(
                    dialog,
                    this
                )
                // The listener is set before show() because AlertDialog.getButton returns null
                // until the dialog has been shown.
                dialog.setOnShowListener(listener)
                dialog.show()
                // Returning true marks the delete click as handled, and any other item falls
                // through to false.
                return true
            }
            else -> return false
        }
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        adapter.clearSelection()
        fragment.clearActionMode()
    }
}
