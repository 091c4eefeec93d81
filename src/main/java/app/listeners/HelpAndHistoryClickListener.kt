/*
 * A single click listener serves two screens, chosen by kind. Kind 0 treats the target as
 * HelpActivity, records a help-FAQ analytics event unless running in test lab, and opens the store
 * listing. Every other kind treats the target as a DeleteCountersActionCallback and reads the open
 * AlertDialog from the clicked view's tag. It checks the delete-confirmation preference and, if
 * the dialog's checkbox is required, whether it is ticked. When the check passes, the selected
 * counters are deleted on BackgroundExecutor, and ResultObserver kind 2 receives the outcome
 * through LiveData. Otherwise a toast asks for the extra confirmation.
 */
package app.listeners

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import executor.BackgroundExecutor
import com.google.firebase.analytics.FirebaseAnalytics
import app.model.Counter
import app.goaldetail.history.DeleteCountersActionCallback
import tech.torbevik.tth.R
import tech.torbevik.tth.app.Application
import tech.torbevik.tth.app.architecture.ui.HelpActivity
import app.toast.ToastRunnable
import tabhistory.DeleteCountersAction
import app.listeners.ResultObserver
import java.util.ArrayList
import java.util.Objects

class HelpAndHistoryClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // The cast throws if kind 0 is used with any target other than HelpActivity.
                val instance = target as HelpActivity
                try {
                    val testLabSetting = Settings.System.getString(
                        instance.contentResolver, "firebase.test.lab"
                    )
                    if ("true" != testLabSetting) {
                        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(instance)
                        val eventParameters = Bundle()
                        eventParameters.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_Help_FAQ_Clicked")
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventParameters)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The intent is limited to the store app package; no fallback is tried if that app
                // is missing.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("https://play.google.com/store/apps/details?id=tech.torbevik.tth")
                intent.setPackage("com.android.vending")
                instance.startActivity(intent)
            }
            else -> {
                val instance = target as DeleteCountersActionCallback
                // The clicked view's tag must hold the AlertDialog. It is cleared further down
                // once a delete has been queued.
                val dialog = v.tag as AlertDialog
                val context = instance.fragment.requireActivity()
                val prefs =
                    PreferenceManager.getDefaultSharedPreferences(
                        context
                    )
                // When the preference has never been set it reads as false, so no checkbox
                // confirmation is needed.
                val doubleCheckRequired = prefs.getBoolean(instance.fragment.getString(R.string.pref_delete_confirmation_id), false)

                // Verifying if extra (second) checking is required (set in the settings).
                var doubleCheckStatus = false
                if (!doubleCheckRequired) {
                    doubleCheckStatus = true
                } else {
                    // The checkbox is looked up inside the dialog's own layout, not the
                    // fragment's.
                    val cbConfirmation = dialog.findViewById<CheckBox>(R.id.ckConfirmation)
                    if (cbConfirmation.isChecked) {
                        // The user read the message and reinforced they want to delete the counters
                        doubleCheckStatus = true
                    }
                }

                // If there's no extra checking required in the settings OR the confirmation check was set, then, let's delete the counters.
                if (doubleCheckStatus) {
                    val viewModel = instance.fragment.viewModel

                    // get all selected counters for use in background action
                    val adapter = Objects.requireNonNull(instance.adapter)
                    val selectedCounters = ArrayList<Counter>()
                    // Positions are resolved to Counter objects here on the calling thread, before
                    // the background work starts. Positions whose counter is null are skipped, so
                    // the list can be shorter than the selection.
                    for (position in adapter.selectedPositions) {
                        val counter = adapter.getCounter(position)
                        if (counter != null) {
                            selectedCounters.add(counter)
                        }
                    }

                    // perform delete action in the background, return result to LiveData
                    val result = MutableLiveData<Boolean>()
                    // The action receives the same LiveData that is observed below, which links
                    // the background deletion to the UI response.
                    BackgroundExecutor.execute(
                        DeleteCountersAction(
                            viewModel,
                            selectedCounters,
                            result
                        )
                    )

                    // observe result
                    result.observe(instance.fragment.requireActivity(), ResultObserver(instance, dialog, 2))
                    // The tag is cleared only on the path that starts a deletion, so a failed
                    // confirmation keeps the dialog reference for another try.
                    v.tag = null
                } else {
                    val message =
                        instance.fragment.getString(R.string.DELETE_EXTRA_CHECK_REQUIRED)
                    // The toast goes to Application.currentActivity, not the fragment's activity.
                    // It is skipped when there is none or it is finishing.
                    val activity = Application.currentActivity
                    if (activity != null && !activity.isFinishing) {
                        try {
                            // Showing the toast is posted to the UI thread, and any failure is
                            // only logged.
                            activity.runOnUiThread(ToastRunnable(activity, message))
                        } catch (e: Exception) {
                            Log.e("Toaster", "Error to show toast in main thread (#2): " + e.message, e)
                        }
                    }
                }
            }
        }
    }
}
