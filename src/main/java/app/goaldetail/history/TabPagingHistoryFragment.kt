/*
 * Shows the paged counter history of one goal, chosen by the GoalId argument, and supports
 * refreshing it, adding a counter by hand and deleting selected counters. onViewCreated builds the
 * view model for that goal and calls reloadHistory, which observes a fresh paging LiveData;
 * swipe-to-refresh and a successful insert call it again. A manual insert goes from the dialog's
 * click listener to insertCounter, which checks the interval, runs InsertCounterAction on
 * BackgroundExecutor and passes the Boolean result through onInsertResult to
 * onInsertCounterResult. Adding needs ProStatus.isPro, and actionMode is shared with
 * DeleteCountersActionCallback, which clears it when the mode ends.
 */
package app.goaldetail.history

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.view.ActionMode
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import tech.torbevik.tth.databinding.ManualInsertDialogBinding
import tech.torbevik.tth.databinding.TabPagingHistoryBinding
import app.dialog.SafeAlertDialogBuilder
import app.listeners.CallbackObserver
import app.listeners.DismissClickListener
import app.listeners.ObserverDispatcher
import app.model.Counter
import app.pro.ProStatus
import app.toast.ToastRunnable
import executor.BackgroundExecutor
import com.google.firebase.analytics.FirebaseAnalytics
import tabhistory.CheckGoalRunningAction
import tabhistory.InsertCounterAction
import tabhistory.TabPagingHistoryViewModel
import tabhistory.TabPagingHistoryViewModelFactory
import tech.torbevik.tth.R
import tech.torbevik.tth.app.Application
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TabPagingHistoryFragment : Fragment() {
    @JvmField val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    /**
     * SimpleDateFormat is not thread-safe, so each of these formatters must be used by only one
     * thread at a time.
     */
    private val minuteDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    /**
     * Stays 0 until onAttach runs, and Bundle.getInt also returns 0 when the GoalId key is absent.
     */
    private var goalId = 0
    /**
     * Stays empty when no GoalTitle argument is given; it is only read into the analytics term
     * after an insert.
     */
    @JvmField var goalTitle = ""
    /**
     * Assigned in onViewCreated; the add action and insertCounter read it and would throw before
     * then.
     */
    lateinit var viewModel: TabPagingHistoryViewModel
    @JvmField var dialog: AlertDialog? = null
    var actionMode: ActionMode? = null
    lateinit var binding: TabPagingHistoryBinding
    /**
     * Holds the last stream so the next reloadHistory can detach its observers.
     */
    private var historyLiveData: LiveData<PagingData<Counter>>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Arguments are read here so goalId is set before onViewCreated passes it to the view
        // model factory.
        arguments?.let {
            goalId = it.getInt("GoalId")
        }
        arguments?.getString("GoalTitle")?.let {
            goalTitle = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment's own layoutInflater is used instead of the parameter, and nothing is
        // attached to a parent; the root must be a ConstraintLayout or the cast below throws.
        val view = layoutInflater.inflate(R.layout.fragment_tab_paging_history, null, false)
        val constraint = view as ConstraintLayout
        // Binds the layout's views, failing on the first one that is missing
        var missingId = R.id.progressBar
        // missingId is always the ID of the view being looked up, so if, for example, rvHistory is
        // absent, the checks fall through with missingId equal to rvHistory and the exception
        // names it.
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        if (progressBar != null) {
            missingId = R.id.rvHistory
            val historyRecyclerview = view.findViewById<RecyclerView>(R.id.rvHistory)
            if (historyRecyclerview != null) {
                missingId = R.id.srlHistory
                val historySwipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.srlHistory)
                if (historySwipeRefresh != null) {
                    binding = TabPagingHistoryBinding(constraint, progressBar, historyRecyclerview, historySwipeRefresh)
                    return constraint
                }
            }
        }
        // getResourceName returns the full name in package:type/entry form.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Finishes an open action mode and drops the reference before the base call runs.
     */
    override fun onDestroyView() {
        actionMode?.let {
            it.finish()
            // clearActionMode only sets the field to null, so a second clear from the callback's
            // onDestroyActionMode has no further effect.
            clearActionMode()
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val application = requireActivity().application
        val viewModelFactory = TabPagingHistoryViewModelFactory(
            application,
            goalId
        )
        // A provider scoped to this fragment returns the same view model while the fragment lives,
        // so goalId only matters on the first creation.
        viewModel = ViewModelProvider(this, viewModelFactory).get(TabPagingHistoryViewModel::class.java)

        // The list stays hidden behind the progress bar until the reloadHistory call at the end
        // swaps them.
        binding.rvHistory.setVisibility(View.GONE)
        val layoutManager = LinearLayoutManager(
            requireActivity()
        )
        binding.rvHistory.setLayoutManager(layoutManager)
        binding.progressBar.setVisibility(View.VISIBLE)
        binding.srlHistory.setColorSchemeColors(ContextCompat.getColor(requireActivity(), R.color.colorAccent))
        binding.srlHistory.setOnRefreshListener {
            reloadHistory()
        }
        // Needed so the fragment receives the add action in onOptionsItemSelected.
        setHasOptionsMenu(true)
        reloadHistory()
    }

    /**
     * Each call builds new paging LiveData and adds another observer tied to the view lifecycle;
     * visibility and the refresh spinner are reset at once, without waiting for data.
     * The previous call's LiveData loses its observer first.
     */
    fun reloadHistory() {
        // Without this, the old stream and the new one would both keep delivering pages to the
        // adapter.
        historyLiveData?.removeObservers(viewLifecycleOwner)
        val liveData = viewModel.createPagingData(goalId)
        historyLiveData = liveData
        liveData.observe(viewLifecycleOwner, ObserverDispatcher(this, 4))
        binding.rvHistory.setVisibility(View.VISIBLE)
        binding.progressBar.setVisibility(View.GONE)
        binding.srlHistory.setRefreshing(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_add) {
            // Non-pro users get only the pro dialog, and no running check starts.
            if (!ProStatus.isPro) {
                showProDialog(this)
            } else {
                val liveData = MutableLiveData<Boolean>()
                // The check runs off the main thread and posts its answer to liveData, whose
                // observer is tied to the fragment's own lifecycle rather than to its view.
                BackgroundExecutor.execute(CheckGoalRunningAction(viewModel, liveData))
                liveData.observe(this, CallbackObserver(this, 1))
            }
        }
        // Returns false even after handling the add item, so the selection is not reported as
        // consumed.
        return false
    }

    fun updateCountdown(
        dialogViewBindings: ManualInsertDialogBinding,
        startMillis: Long,
        endMillis: Long
    ) {
        // Clamped to 0, so an end at or before the start never yields negative parts.
        val difference =
            if ((endMillis > startMillis)) {
                endMillis - startMillis
            } else {
                0L
            }
        // Example: 3,723,456 ms gives 3723 s, 62 min and 1 h; after the modulo steps this is 2
        // min, 3 s and 456 ms, shown as 01, 02, 03 and 456.
        var seconds = difference / 1000
        var minutes = seconds / 60
        val hours = minutes / 60
        seconds %= 60
        minutes %= 60
        val milliseconds = difference % 1000
        val hourView = dialogViewBindings.lblCounterHours
        val minutesView = dialogViewBindings.lblCounterMinutes
        val secondsView = dialogViewBindings.lblCounterSeconds
        val millisecondsView = dialogViewBindings.lblCounterMilliseconds
        if ((endMillis > startMillis)) {
            // padStart only adds zeros, so hours above 99 and milliseconds of three digits are
            // shown in full.
            hourView.setText(hours.toInt().toString().padStart(2, '0'))
            minutesView.setText(minutes.toInt().toString().padStart(2, '0'))
            secondsView.setText(seconds.toInt().toString().padStart(2, '0'))
            millisecondsView.setText(milliseconds.toInt().toString().padStart(2, '0'))
        } else {
            hourView.setText("00")
            minutesView.setText("00")
            secondsView.setText("00")
            millisecondsView.setText("00")
            val msgStartDate = getString(R.string.MANUAL_INSERT_INTERVAL_START_DATE_ERROR)
            val activity = Application.currentActivity
            // The toast is skipped when no current activity is known or it is finishing, and a
            // failure to post it is logged instead of thrown.
            if (activity != null && !activity.isFinishing) {
                try {
                    activity.runOnUiThread(ToastRunnable(activity, msgStartDate))
                } catch (e: Exception) {
                    Log.e("Toaster", "Error to show toast in main thread (#2): ${e.message}", e)
                }
            }
        }
    }

    /**
     * Only a successful insert logs analytics, reloads the list and shows a toast; the dialog is
     * dismissed in both cases.
     */
    private fun onInsertCounterResult(
        dialog: DialogInterface,
        successfully: Boolean
    ) {
        if (successfully) {
            // From API 24 the first configured locale is used; older versions fall back to the
            // deprecated single locale, or to "Unknown" if reading it throws.
            val country = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resources.configuration.locales[0].displayCountry
            } else {
                try {
                    @Suppress("DEPRECATION")
                    resources.configuration.locale.displayCountry
                } catch (ignored: Exception) {
                    "Unknown"
                }
            }

            val application = requireContext()
            val errorReportContent = "U:$country, T:$goalTitle"

            // Analytics are skipped on Firebase Test Lab devices
            try {
                if ("true" != Settings.System.getString(application.contentResolver, "firebase.test.lab")) {
                    val bundle = Bundle()
                    // The term combines country and goal title, for example U:Norway, T:Run.
                    bundle.putString("term", errorReportContent)
                    bundle.putString("item_name", "ACTION_ManualInsert")
                    FirebaseAnalytics.getInstance(application).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                }
            } catch (e: Exception) {
                // An analytics failure is only printed, so it never blocks the reload or the
                // toast.
                e.printStackTrace()
            }

            // Reloading makes the newly inserted counter appear in the list.
            reloadHistory()
            val msgManualInsertSuccess = getString(R.string.COUNTER_MANUAL_INSERT_SUCCESSFULLY)
            val activity = Application.currentActivity
            if (activity != null && !activity.isFinishing) {
                try {
                    activity.runOnUiThread(ToastRunnable(activity, msgManualInsertSuccess))
                } catch (e: Exception) {
                    Log.e("Toaster", "Error to show toast in main thread (#2): ${e.message}", e)
                }
            }
        }
        // A failed insert closes the dialog too, without any message.
        dialog.dismiss()
    }

    /**
     * Only drops the reference; the mode itself is not finished here.
     */
    fun clearActionMode() {
        if (actionMode != null) {
            actionMode = null
        }
    }

    companion object {
        /**
         * Builds a non-cancelable dialog, so it closes only through one of its two buttons, each
         * handled by a HistoryDialogClickListener on the fragment.
         */
        @JvmStatic fun showProDialog(fragment: TabPagingHistoryFragment) {
            val dialogBuilder = SafeAlertDialogBuilder(fragment.requireContext())
                .setTitle(" ${fragment.getString(R.string.get_pro)}")
                .setCancelable(false).setMessage(fragment.getString(R.string.pro_feature_locked))
                .setIcon(R.drawable.ic_padlock)
                .setPositiveButton(R.string.btn_know_more, HistoryDialogClickListener(fragment, 0))
                .setNegativeButton(R.string.answer_later, HistoryDialogClickListener(fragment, 1))
            dialogBuilder.show()
        }

        /**
         * Reads the interval from Long millisecond tags stored on the two datetime buttons, and
         * the casts throw if a tag is missing or not a Long. A valid interval is inserted in the
         * background, and any other interval produces a warning dialog.
         */
        internal fun insertCounter(
            dialogViewBindings: ManualInsertDialogBinding,
            fragment: TabPagingHistoryFragment,
            di: DialogInterface
        ) {
            // Captured once, so the future check and the warning text use the same instant.
            val now = Calendar.getInstance()
            val startDateMillis =
                dialogViewBindings.btnEditStartDatetime.getTag(
                    R.string.tag_start_date
                ) as Long
            val startDate = Date(startDateMillis)
            val endDateMillis =
                dialogViewBindings.btnEditEndDatetime.getTag(
                    R.string.tag_end_date
                ) as Long
            val endDate = Date(endDateMillis)
            // The end must lie after the start and must not be in the future
            if ((endDate > startDate) && (endDate <= now.time)) {
                // An empty note is passed as null rather than as an empty string.
                val note = dialogViewBindings.txtManualInsertComment.text.toString()
                val liveData = MutableLiveData<Boolean>()
                BackgroundExecutor.execute(
                    InsertCounterAction(
                        fragment.viewModel,
                        fragment.goalId,
                        startDate,
                        endDate,
                        if (note.isEmpty()) {
                            null
                        } else {
                            note
                        },
                        liveData
                    )
                )
                // Bound to the fragment's view lifecycle; the result then goes to the fragment, which
                // dismisses the dialog.
                liveData.observe(fragment.viewLifecycleOwner) { result ->
                    onInsertResult(fragment, di, result)
                }
            } else {
                // The warning shows the start date and the current time, not the chosen end, both
                // to the minute.
                val msgTitleWarning = " ${fragment.getString(R.string.app_name)}"
                val startIntervalDateText = fragment.minuteDateFormat.format(startDate.time)
                val endIntervalDateText = fragment.minuteDateFormat.format(now.time)
                val msgIntervalError = String.format(
                    fragment.getString(R.string.MANUAL_INSERT_INTERVAL_ERROR),
                    startIntervalDateText,
                    endIntervalDateText
                )
                SafeAlertDialogBuilder(fragment.requireContext()).setTitle(msgTitleWarning).setMessage(
                    msgIntervalError
                ).setIcon(R.drawable.ic_warning).setPositiveButton(R.string.answer_ok, DismissClickListener.DISMISS_OTHER)
                    .show()
            }
        }

        @JvmStatic fun onInsertResult(
            fragment: TabPagingHistoryFragment,
            di: DialogInterface,
            successfully: Boolean
        ) {
            fragment.onInsertCounterResult(
                di,
                successfully
            )
        }
    }
}
