/*
 * Lets the user pick which goal a newly placed home-screen widget shows, acting as the widget's
 * configuration screen. onCreate marks the result as cancelled, logs an analytics open event and
 * reads the widget id from the launching intent. onResume then shows either a locked-feature
 * dialog or the goal list. showGoalChoices uses the goal count to decide whether to finish, pick
 * automatically or fill a list, and every pick goes through selectGoalForWidget, which saves the
 * choice, refreshes the widget, reports RESULT_OK and finishes. appWidgetId, read once in
 * onCreate, is the value every later step keys on.
 */
package tech.torbevik.tth.app.architecture.ui.widgets

import app.goal.ui.GoalWidgetSelectionAdapter
import android.app.Activity
import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.appcompat.app.AppCompatActivity
import app.dialog.SafeAlertDialogBuilder
import history.AnswerLaterClickHandler
import app.listeners.CallbackObserver
import app.listeners.DialogClickHandler
import app.settings.PreferenceStore
import app.model.Goal
import app.pro.ProStatus
import tech.torbevik.tth.R
import tech.torbevik.tth.app.services.WidgetUpdateJobIntentService
import tech.torbevik.tth.databinding.ActivityWidgetGoalSelectionBinding
import app.viewmodel.GoalListViewModel

/**
 * Configuration screen for a goal widget: stores the chosen goal's id under a key per widget
 * and returns RESULT_OK to the widget host.
 */
class WidgetGoalSelectionActivity : AppCompatActivity() {

    /**
     * Zero doubles as the "no id supplied" marker, and onCreate finishes the screen when the
     * intent leaves it at this value.
     */
    private var appWidgetId = DEFAULT_WIDGET_ID
    private lateinit var viewModel: GoalListViewModel
    private lateinit var viewBinding: ActivityWidgetGoalSelectionBinding
    /**
     * Kept so onResume can avoid stacking a second dialog and can dismiss it once the lock no
     * longer applies.
     */
    private var proDialog: AlertDialog? = null

    companion object {
        private const val DEFAULT_WIDGET_ID = 0
        private const val TAG = "WidgetGSActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so that leaving by any path other than selectGoalForWidget reports a cancelled
        // configuration to the widget host.
        setResult(Activity.RESULT_CANCELED)

        viewBinding =
            ActivityWidgetGoalSelectionBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        val prefs = getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE)
        val userName = prefs.getString("USER_NAME", "Unknown")!!

        try {
            // Analytics are skipped when the system setting firebase.test.lab reads "true", and
            // any failure while logging is only printed, so it does not stop configuration.
            if ("true" != Settings.System.getString(
                    contentResolver, "firebase.test.lab"
                )
            ) {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.TERM, userName)
                bundle.putString(
                    FirebaseAnalytics.Param.ITEM_NAME,
                    "OPENED_Widget_GoalSelection"
                )

                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        intent.extras?.let {
            appWidgetId = it.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, DEFAULT_WIDGET_ID)
        }

        // With no id there is nothing to configure, and finishing inside onCreate skips onResume,
        // so the uninitialised viewModel is not reached.
        if (appWidgetId == DEFAULT_WIDGET_ID) {
            finish()
            return
        }

        // Set up view model.
        viewModel = ViewModelProvider(this)[GoalListViewModel::class.java]

        with(viewBinding) {
            rvGoalSelection.visibility = View.GONE
            rvGoalSelection.addItemDecoration(DividerItemDecoration(this@WidgetGoalSelectionActivity, DividerItemDecoration.VERTICAL))
        }
    }

    override fun onResume() {
        super.onResume()
        val appWidgetManager = AppWidgetManager.getInstance(this)

        // Only the TTHGoalWidget2 provider is open to users without ProStatus.isPro; for any other
        // provider the dialog takes the place of the goal list.
        if (!ProStatus.isPro && appWidgetManager.getAppWidgetInfo(appWidgetId).provider.className != TTHGoalWidget2::class.java.name) {
            // onResume can run repeatedly while the dialog is up, and this check keeps it to a
            // single dialog.
            if (proDialog?.isShowing == true) return

            proDialog = SafeAlertDialogBuilder(this)
                .setTitle(" ${getString(R.string.get_pro)}")
                .setCancelable(false)
                .setMessage(getString(R.string.pro_feature_locked))
                .setIcon(R.drawable.ic_padlock)
                .setPositiveButton(
                    R.string.btn_know_more,
                    DialogClickHandler(this, 4)
                )
                .setNegativeButton(
                    R.string.answer_later,
                    AnswerLaterClickHandler(this, 4)
                ).show()
        } else {
            // Dismisses a dialog left from an earlier onResume, for example when the pro status
            // changed while the screen was in the background.
            proDialog?.dismiss()
            viewModel.observeGoals().observe(this, CallbackObserver(this, 3))
            viewBinding.rvGoalSelection.visibility = View.VISIBLE
        }
    }

    fun showGoalChoices(goals: List<Goal>) {
        // An empty list closes the screen with the result still RESULT_CANCELED from onCreate.
        if (goals.isEmpty()) {
            Log.v(TAG, "No goals found to show on widget goal selection screen")
            finish()
        } else if (goals.size == 1) {
            selectGoalForWidget(this, goals[0])
            Log.v(TAG, "Only one goal. It will be selected automatically!")
        } else {
            with(viewBinding.rvGoalSelection) {
                layoutManager = LinearLayoutManager(context)
                adapter = GoalWidgetSelectionAdapter(
                    goals, this@WidgetGoalSelectionActivity
                ) { task: Goal -> selectGoalForWidget(context, task) }
            }
        }
    }

    fun selectGoalForWidget(context: Context, task: Goal) {
        // Save goal id for widget.
        val widgetPrefKey = "TTH_C_GOAL_W_" + appWidgetId
        val goalId = task.id
        val prefs = getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE)
        val edit = prefs.edit()
        edit.putInt(widgetPrefKey, goalId)
        // commit() writes synchronously, so the id is saved before the update service is
        // queued below.
        edit.commit()

        Log.d(TAG, "GoalId #${task.id} selected to widget #${appWidgetId}.")

        val preferenceStore = PreferenceStore()
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Only the TTHGoalWidget2 and TTHGoalWidget4 providers get a flag saved and a layout
        // pushed here; for any other provider only the result and the update service follow.
        if (appWidgetManager.getAppWidgetInfo(appWidgetId).provider.className == TTHGoalWidget2::class.java.name) {
            val views = RemoteViews(
                context.packageName, R.layout.widget2_tth_goal
            )
            preferenceStore.saveBoolean(this, 32, true)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        } else if (appWidgetManager.getAppWidgetInfo(appWidgetId).provider.className == TTHGoalWidget4::class.java.name) {
            val views = RemoteViews(
                context.packageName, R.layout.widget4_tth_goal
            )
            preferenceStore.saveBoolean(this, 33, true)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        // Pass the successful result back to the AppWidgets host.
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The widget id must come back in the result intent for the host to accept the
        // configuration.
        setResult(RESULT_OK, resultValue)

        // Update goal widgets.
        WidgetUpdateJobIntentService.enqueueUpdate(this)
        finish()
    }

}
