/*
 * Reacts to Boolean results posted to LiveData, with the meaning chosen by kind. For kind 0, true
 * starts the goal's main counter through PlayMainCounterTask and passes the next result to
 * ServiceStartObserver, while false logs an analytics event and shows the pro dialog. For kind 1,
 * the value opens or closes the fragment's delete action mode. For other kinds, it ends a counter
 * deletion: it reloads history on success, and in every case clears the selection and dismisses
 * the dialog.
 */
package app.listeners

import android.app.AlertDialog
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import executor.BackgroundExecutor
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import app.goal.ui.CounterAdapter
import app.goaldetail.history.DeleteCountersActionCallback
import app.goaldetail.history.TabPagingHistoryFragment
import app.progress.GoalWithCounter
import app.toast.ToastRunnable
import app.viewmodel.PlayMainCounterTask
import com.google.firebase.analytics.FirebaseAnalytics
import tech.torbevik.tth.R
import tech.torbevik.tth.app.Application
import tech.torbevik.tth.app.architecture.ui.MainActivity

/**
 * kind 0 expects a MainActivity with a GoalWithCounter, and kind 1 expects a
 * TabPagingHistoryFragment with a RecyclerView. Any other kind expects a
 * DeleteCountersActionCallback with an AlertDialog. Mismatched types throw ClassCastException.
 */
class ResultObserver(private val target: Any, private val extra: Any, private val kind: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        when (kind) {
            0 -> {
                val mainActivity = target as MainActivity
                val calculator = extra as GoalWithCounter
                if (value == true) {
                    val model = mainActivity.mainViewModel
                    val goalId = calculator.goal.id
                    val status: MutableLiveData<Boolean>
                    // Creating the result holder and queuing the task both happen under the
                    // model's monitor, so they are serialized with any other code that locks the
                    // same model.
                    synchronized(model) {
                        status = MutableLiveData()
                        BackgroundExecutor.execute(PlayMainCounterTask(model, goalId, status))
                    }
                    // Attached after queuing, yet LiveData still delivers a value posted before
                    // this call.
                    status.observe(mainActivity, ServiceStartObserver(mainActivity, calculator, 0))
                } else {
                    try {
                        // Firebase Test Lab devices set this system setting to "true", so runs
                        // there log no analytics event.
                        val system = Settings.System.getString(mainActivity.contentResolver, "firebase.test.lab")
                        if ("true" != system) {
                            val analytics = FirebaseAnalytics.getInstance(mainActivity)
                            val bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.TERM, "A:Running goals in parallel")
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_PROPackNeeded")
                            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val message = mainActivity.getString(R.string.pro_feature_locked_max_goals_running_in_parallel_one)
                    mainActivity.showProDialog(message)
                }
            }
            1 -> {
                val fragment = target as TabPagingHistoryFragment
                val recyclerView = extra as RecyclerView
                if (value == true) {
                    // Only one action mode is started. More true values while it is open do
                    // nothing.
                    if (fragment.actionMode == null) {
                        var actionMode: ActionMode? = null
                        // A detached fragment has no activity, so actionMode stays null and is
                        // stored as null.
                        val hostActivity = fragment.activity as AppCompatActivity?
                        if (hostActivity != null) {
                            val requiredActivity = fragment.requireActivity()
                            val adapter = recyclerView.adapter as CounterAdapter
                            val actionModeCallback = DeleteCountersActionCallback(requiredActivity, adapter, fragment)
                            actionMode = hostActivity.startSupportActionMode(actionModeCallback)
                        }
                        fragment.actionMode = actionMode
                    }
                } else {
                    // Finishes the mode, then clears the fragment's reference to it. A false value
                    // with no mode open does nothing.
                    if (fragment.actionMode != null) {
                        fragment.actionMode!!.finish()
                        fragment.clearActionMode()
                    }
                }
            }
            else -> {
                val callback = target as DeleteCountersActionCallback
                val fragmentDialog = extra as AlertDialog
                // On false only the cleanup below runs, with no reload and no toast.
                if (value == true) {
                    callback.fragment.reloadHistory()
                    val message = callback.fragment.getString(R.string.DELETE_COUNTERS_SUCCESSFULLY)
                    val currentActivity = Application.currentActivity
                    if (currentActivity != null && !currentActivity.isFinishing) {
                        try {
                            currentActivity.runOnUiThread(ToastRunnable(currentActivity, message))
                        } catch (e: Exception) {
                            Log.e("Toaster", "Error to show toast in main thread (#2): " + e.message, e)
                        }
                    }
                }
                // Runs for both results, so the selection and the dialog do not outlive the
                // deletion attempt.
                callback.adapter.clearSelection()
                callback.adapter.notifyDataSetChanged()
                fragmentDialog.dismiss()
            }
        }
    }
}
