/*
 * Handles clicks in two ways, chosen by kind. For kind 0, target is MainActivity, and the click
 * confirms deleting the goal at position. The dialog comes from the view's tag, a preference may
 * require a ticked checkbox, and the delete runs on BackgroundExecutor with its result watched by
 * GoalDeleteObserver. For any other kind, target is a GoalAdapter and the goal at position goes to
 * its onGoalClick callback. A target of the wrong type for the kind throws ClassCastException.
 */
package app.listeners

import android.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import executor.BackgroundExecutor
import crash.CrashReporter
import app.goal.ui.GoalAdapter
import app.model.Goal
import app.toast.ToastRunnable
import app.viewmodel.DeleteGoalTask
import tech.torbevik.countview.CountUpView
import tech.torbevik.tth.R
import tech.torbevik.tth.app.Application
import tech.torbevik.tth.app.architecture.ui.MainActivity

class ActionClickListener(private val target: Any, private val position: Int, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(kind){
            0 -> {
                val mainActivity = target as MainActivity
                val adapterPosition = position
                // The clicked view must carry the AlertDialog in its tag, or this cast throws.
                val dialog = v.tag as AlertDialog
                // Ends up false only when the confirmation preference is on and the checkbox is
                // unticked. The preference defaults to off.
                var deleteAllowed = false
                // Checks the preference to determine if user wants to confirm exclusion or not
                if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getBoolean(mainActivity.getString(R.string.pref_delete_confirmation_id), false)) {
                    if ((dialog.findViewById<View>(R.id.ckConfirmation) as CheckBox).isChecked ==  true) {
                        deleteAllowed = true
                    }
                } else {
                    deleteAllowed = true
                }
                if (deleteAllowed) {
                    val binding = mainActivity.binding
                    var adapter = (binding.rvMain as RecyclerView).adapter as GoalAdapter
                    // A stale position can yield no item, which takes the else branch below.
                    var item: Goal? = adapter.getItem(adapterPosition)?.goal
                    if (item != null) {
                        val detail = item!!
                        val model = mainActivity.mainViewModel
                        val status = MutableLiveData<Boolean>()
                        // The deletion runs off the main thread and posts into status. The
                        // observer attached next still gets a value posted before it, since
                        // LiveData hands its latest value to a newly active observer.
                        BackgroundExecutor.execute(task = DeleteGoalTask(viewModel = model, goal = detail, result = status))
                        // Listening to the deletion result.
                        status.observe(mainActivity, GoalDeleteObserver(adapter, adapterPosition, mainActivity, dialog))
                        // This and the counter flag run as soon as the task is queued, not when it
                        // finishes.
                        mainActivity.updateFabVisibility()
                        CountUpView.updateCounter = true
                        Log.e("TTH", "Update counter = true")
                    } else {
                        Log.e("MainActivity", "Error deleting goal. Goal not found.")
                        // Rebinds every row, so the list shows all goal rows again.
                        adapter.notifyDataSetChanged()
                        dialog.dismiss()
                    }
                    v.tag = null
                    dialog.dismiss()
                } else {
                    // With the checkbox unticked nothing is deleted, and a toast asks for it. The
                    // toast shows only if a current activity exists and is not finishing.
                    val message = mainActivity.getString(R.string.DELETE_EXTRA_CHECK_REQUIRED)
                    val currentActivity = Application.currentActivity
                    if (currentActivity != null && !currentActivity.isFinishing) {
                        try {
                            currentActivity.runOnUiThread(ToastRunnable(currentActivity, message))
                        } catch (e: Exception) {
                            Log.e("Toaster", "Error to show toast in main thread (#2): " + e.message, e)
                        }
                    }
                }

            }
            else -> {
                val goalAdapter = target as GoalAdapter
                val position = position
                var item = goalAdapter.getItem(position)
                if (item != null) {
                    Log.d("GoalAdapter","GoalAdapter click: Position = $position, List size = ${goalAdapter.list.size}.")
                    goalAdapter.onGoalClick?.invoke(item)
                } else {
                    // A missing item is reported instead of thrown, and the click does nothing.
                    CrashReporter.recordException(Exception("Goal not found (GoalAdapter click). Position = $position, List size = ${goalAdapter.list.size}."))
                }
            }
        }
    }
}
