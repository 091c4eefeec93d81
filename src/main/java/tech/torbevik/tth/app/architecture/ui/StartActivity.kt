/*
 * Goal form screen. onCreate reads GoalId to choose create or edit mode, watches GoalViewModel's
 * categories for the spinner, and shows the welcome dialog. onStartClick validates the form,
 * queues StartGoalTask on BackgroundExecutor and lets GoalStartObserver kind 1 react to its
 * Boolean result. openMainOnSuccess records whether this screen opened as the task root.
 */
package tech.torbevik.tth.app.architecture.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.google.firebase.analytics.FirebaseAnalytics

import app.dialog.SafeAlertDialogBuilder
import app.listeners.ActivityClickListener
import app.listeners.CallbackObserver
import app.listeners.DialogClickHandler
import app.listeners.GoalStartObserver
import app.listeners.StartClickListener
import app.listeners.StartFocusListener
import app.listeners.ViewClickHandler
import app.listeners.ViewClickListener
import app.viewmodel.GoalViewModel
import app.viewmodel.StartGoalTask

import executor.BackgroundExecutor

import tech.torbevik.tth.R
import tech.torbevik.tth.databinding.ActivityStartBinding

/**
 * Creates a goal, or edits the goal whose GoalId it is opened with.
 */
class StartActivity : AppCompatActivity() {

  companion object {
    const val ID = 0
    const val CLASS_INIT = 0

    /** Creates a goal from the form. The title is mandatory; an empty amount is 0 and an empty multiplier 1. */
    @JvmStatic
    fun onStartClick(activity: StartActivity) {
      val content = activity.binding.content
      // Trimmed, so a title of only spaces counts as empty; the field is then cleared and shows
      // the mandatory error.
      val title = content.editTitle.text.toString().trim()
      if (title.isEmpty()) {
        content.editTitle.setText("")
        content.editTitle.error = activity.getString(R.string.THIS_FIELD_IS_MANDATORY)
        try {
          // Analytics are skipped on Firebase Test Lab devices, which set this setting to "true";
          // an analytics failure is only printed, so the early return still happens.
          if ("true" != Settings.System.getString(activity.contentResolver, "firebase.test.lab")) {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "CHECK_FAIL_StartScreen_TitleIsMandatory")
            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }
        return
      }
      val multiplier = content.editMultiplier.text.toString().let { if (it.isEmpty()) 1 else it.toInt() }
      val amount = content.editAmount.text.toString().let { if (it.isEmpty()) 0L else it.toLong() }
      val comment = content.editComment.text.toString().trim()
      // The spinner position indexes the observed category list, so the list must be loaded and in
      // the spinner's order; value!! throws if none have arrived.
      val categoryId = activity.startViewModel.categories.value!![content.spinnerCategory.selectedItemPosition].id

      val result = MutableLiveData<Boolean>()
      BackgroundExecutor.execute(StartGoalTask(categoryId, amount, title, comment, multiplier, activity.startViewModel, result))
      // GoalStartObserver kind 1 receives the task's true or false on the main thread, only while
      // the activity's lifecycle allows.
      result.observe(activity, GoalStartObserver(activity, 1))
    }
  }

  lateinit var binding: ActivityStartBinding
  lateinit var startViewModel: GoalViewModel

  /** The goal being edited; 0 creates a new goal. */
  @JvmField
  var goalId = 0

  /** Set when no screen lies below this one (e.g. after a data reset), so MainActivity opens after a start. */
  @JvmField
  var openMainOnSuccess = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityStartBinding.inflate(layoutInflater)
    setContentView(binding.root)

    setSupportActionBar(binding.toolbar)
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    binding.toolbar.setNavigationOnClickListener(StartClickListener(this, 0))

    goalId = intent.getIntExtra("GoalId", 0)
    // isTaskRoot is true when no other activity of the task lies below this one.
    openMainOnSuccess = isTaskRoot
    startViewModel = ViewModelProvider(this).get(GoalViewModel::class.java)

    binding.content.editTitle.setOnClickListener(StartClickListener(this, 1))
    binding.content.editTitle.onFocusChangeListener = StartFocusListener(this)
    binding.content.btnHelp.setOnClickListener(ViewClickListener(this, 6))
    // Editing an existing goal relabels the button as Save and routes it to ActivityClickListener
    // kind 3; a new goal uses ViewClickHandler kind 1.
    if (goalId > 0) {
      binding.content.btnStart.setText(R.string.start_btn_save)
      binding.content.btnStart.setOnClickListener(ActivityClickListener(this, 3))
    } else {
      binding.content.btnStart.setOnClickListener(ViewClickHandler(this, 1))
    }

    // Categories fill the spinner first; the edited goal is loaded after them
    startViewModel.categories.observe(this, CallbackObserver(this, 0))

    // The dialog appears on each creation while TTH_WELCOME_DIALOG_SHOWN is false; this class only
    // reads the flag.
    if (!getSharedPreferences("TTH_PREFS", MODE_PRIVATE).getBoolean("TTH_WELCOME_DIALOG_SHOWN", false)) {
      SafeAlertDialogBuilder(this)
        .setTitle(getString(R.string.welcome_dialog_title))
        .setMessage(getString(R.string.welcome_dialog_message))
        .setCancelable(false)
        .setPositiveButton(R.string.answer_ok, DialogClickHandler(this, 3))
        .show()
    }
  }

  fun openHelp() {
    startActivity(Intent(this, HelpActivity::class.java))
  }
}
