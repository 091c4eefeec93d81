/*
 * Runs the main screen, which shows the user's goals in a list backed by MainViewModel's LiveData
 * and handles taps to start or pause counters, open details and delete goals. Start and pause
 * requests run on BackgroundExecutor, and each reports back through a fresh MutableLiveData that
 * an observer from app.listeners receives. The activity also takes Play Billing purchase updates:
 * it stores the pro flag in TTH_PREFS, sets ProStatus and hides the add button. It also follows a
 * flexible in-app update from Play until the update is installed, fails or is cancelled. The
 * static CountUpView.updateCounter flag is switched on whenever the list is shown and off before
 * each jump to another screen or dialog. onResume reloads the list, and the goal-list broadcast
 * calls it directly.
 */
package tech.torbevik.tth.app.architecture.ui

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DividerItemDecoration

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.firebase.analytics.FirebaseAnalytics

import androidx.appcompat.app.AppCompatActivity

import app.dialog.SafeAlertDialogBuilder

import executor.BackgroundExecutor

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import app.listeners.ActivityClickListener
import app.listeners.DialogChoiceHandler
import app.listeners.DialogClickHandler
import app.listeners.DialogClickListener
import app.listeners.GoalSwipeCallback
import app.listeners.MainDialogListener
import app.listeners.MainDialogShowListener
import app.listeners.MainObserver
import app.listeners.ObserverDispatcher
import app.listeners.ResultObserver
import app.listeners.SnackbarHideScrollListener
import app.listeners.ViewClickListener

import crash.CrashReporter

import app.progress.GoalWithCounter

import app.pro.ProStatus

import app.settings.PreferenceStore

import tech.torbevik.countview.CountUpView
import tech.torbevik.tth.R
import app.goal.ui.GoalAdapter
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity
import tech.torbevik.tth.app.architecture.ui.settings.SettingsActivity
import tech.torbevik.tth.databinding.ActivityMainBinding

import app.viewmodel.CheckMaxRunningMainTask
import app.viewmodel.MainViewModel
import app.viewmodel.PauseMainCounterTask

class MainActivity : AppCompatActivity(), PurchasesUpdatedListener, InstallStateUpdatedListener {
  /**
   * Only an OK code with a non-empty list unlocks pro. An OK code with a null or empty list fails
   * both checks and falls into the last branch, where it is logged and reported as an error.
   */
  override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
    Log.d(TAG, "onPurchasesUpdated: " + billingResult.responseCode)
    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
      // Takes the first purchase whose state is PURCHASED and skips pending ones. For example, a
      // list of [PENDING, PURCHASED] picks the second entry, and [PENDING] alone only logs that
      // the purchase is not complete.
      val purchase = purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
      if (purchase != null) {
        val prefs = applicationContext.getSharedPreferences("TTH_PREFS", MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("PRO_PACK_BOUGHT", true)
        // commit writes synchronously, so the pro flag is stored before ProStatus and the UI
        // change.
        editor.commit()
        ProStatus.isPro = true
        binding.fabAdd.hide()

        // Acknowledges only purchases not yet acknowledged, and the callback ignores the
        // acknowledgement result.
        if (!purchase.isAcknowledged) {
          val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
          billingClient!!.acknowledgePurchase(params) { }
        }
      } else {
        Log.d(TAG, "onPurchasesUpdated: purchase not completed yet")
      }
    } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
      Log.d(TAG, "onPurchasesUpdated() response: User cancelled ${billingResult.responseCode}")
      try {
        // Firebase Test Lab devices set this system setting to "true", so analytics is skipped
        // there. Any exception from the analytics calls is printed and swallowed, so it does not
        // stop the purchase handling.
        if ("true" != Settings.System.getString(contentResolver, "firebase.test.lab")) {
          val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
          val params = Bundle()
          params.putString(FirebaseAnalytics.Param.TERM, "S: $TAG")
          params.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_\$\$\$_Purchase_USER_CANCELED")
          firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    } else {
      Log.e(TAG, "onPurchasesUpdated - Unknown response code: ${billingResult.responseCode}")
      CrashReporter.recordException(Exception("onPurchasesUpdated NOT DONE : ${billingResult.responseCode}"))
    }
  }
  
  /**
   * Passed to startUpdateFlowForResult in onCreate and matched in onActivityResult to recognise
   * the update flow's result.
   */
  private val updateRequestCode = 147

  /**
   * INSTALLED, FAILED and CANCELED end the update, so each one removes the listener. DOWNLOADED
   * only shows the snackbar and keeps listening, and every other state, such as pending or
   * downloading, is just logged.
   */
  override fun onStateUpdate(state: InstallState) {
    Log.e(TAG, "AppUpdate: onStateUpdate...")
    when (state.installStatus()) {
      InstallStatus.INSTALLED -> {
        Log.e(TAG, "AppUpdate: Installed")
        unregisterListener()
      }
      InstallStatus.FAILED -> {
        Log.e(TAG, "AppUpdate: Failed")
        unregisterListener()
      }
      InstallStatus.CANCELED -> {
        Log.e(TAG, "AppUpdate: Cancelled")
        unregisterListener()
      }
      InstallStatus.DOWNLOADED -> {
        createSnackBarNotifyForComplete()
      }
      else -> {
        Log.e(TAG, "AppUpdate: Not downloaded yet")
      }
    }
  }

  /**
   * The indefinite snackbar stays on the content root until its action is pressed or it is
   * dismissed; ViewClickListener handles the action.
   */
  private fun createSnackBarNotifyForComplete() {
      val snackbar: Snackbar = Snackbar.make(
          findViewById(android.R.id.content),
          resources.getString(R.string.app_update_msg_almost_finished),
          Snackbar.LENGTH_INDEFINITE
      )
      snackbar.setAction(
          resources.getString(R.string.app_update_msg_almost_finished_button),
          ViewClickListener(this, 4)
      )
      snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent))
      snackbar.show()
  }

  var snackbar: Snackbar? = null

  /**
   * Created on first access, which is the update check in onCreate, and reused by registerListener
   * and unregisterListener.
   */
  val appUpdateManager: AppUpdateManager by lazy { AppUpdateManagerFactory.create(this) }

  private val billingClient: BillingClient? = null

  /**
   * Removes the listener that onCreate registers just before starting the flexible update flow.
   */
  private fun unregisterListener() {
    appUpdateManager!!.unregisterListener(this)
  }
  
  companion object {
    private const val TAG = "MainActivity"

    @JvmField val productIds = listOf(
      "android.test.purchased", "get_pro_pack"
    )
  }

  lateinit var binding: ActivityMainBinding
  lateinit var mainViewModel: MainViewModel
  /**
   * Both writes and reads of the last notification-prompt time use this pattern, so a stored
   * string parses back only while the pattern stays the same.
   */
  private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

  // Reloads the goal list when another screen announces a change
  private val updateReceiver = object : BroadcastReceiver() {
      // Calling onResume directly re-runs showGoals and the menu refresh, without waiting for a
      // lifecycle change.
      override fun onReceive(context: Context?, intent: Intent?) {
          Log.e(TAG, "############################### ::: ON RECEIVE (MAIN)")
          when (intent?.action) {
              "BROADCAST_UPDATE_GOAL_LIST" -> {
                  this@MainActivity.onResume()
              }
          }
      }
  }

    /**
     * The list starts hidden behind the progress bar, and showGoals, reached from onResume, swaps
     * them. The binding must be inflated before any view below is used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered once per creation and removed in onDestroy, so the two calls must stay
        // paired.
        registerReceiver(updateReceiver, IntentFilter("BROADCAST_UPDATE_GOAL_LIST"))

        // Offers a flexible update when the store has one; onStateUpdate follows its download
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // The state listener is registered only when an update flow actually starts, so
                // onStateUpdate fires only for that download.
                appUpdateManager.registerListener(this)
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this, updateRequestCode)
            }
        }

        // The analytics term below is the stored USER_NAME, or "Unknown" when none is saved.
        val prefs: SharedPreferences = getSharedPreferences("TTH_PREFS", MODE_PRIVATE)
        val userName: String = prefs.getString("USER_NAME", "Unknown")!!
        try {
          if ("true" != Settings.System.getString(contentResolver, "firebase.test.lab")) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.TERM, userName)
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "OPENED_Main")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }

        setSupportActionBar(binding.toolbar)
        // On Test Lab devices the toolbar uses the rounded launcher icon; elsewhere it uses the
        // normal one.
        if ("true" == Settings.System.getString(contentResolver, "firebase.test.lab")) {
            supportActionBar!!.setLogo(R.mipmap.ic_launcher_rounded)
        } else {
            supportActionBar!!.setLogo(R.mipmap.ic_launcher)
        }

        // Counter views update while this list is on screen; every path that leaves the list sets
        // the flag back to false.
        CountUpView.updateCounter = true
        Log.e("TTH", "Update counter = ${CountUpView.updateCounter}")

        try {
            // A launch from a notification carries FromNotification=true and logs one analytics
            // event. The outer catch silently drops any failure while the extras are read.
            val extras: Bundle? = intent.extras
            if (extras != null) {
                if (extras.getBoolean("FromNotification")) {
          try {
            if ("true" != Settings.System.getString(contentResolver, "firebase.test.lab")) {
              val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
              val params = Bundle()
              params.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_Notification_Clicked")
              firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
                }
            }
        } catch (e: Exception) {
        }

        binding.fabAdd.setOnClickListener(ActivityClickListener(this, 2))

        // The ViewModel is scoped to this activity, so it survives configuration changes.
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        binding.rvMain.visibility = View.GONE
        binding.rvMain.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        binding.progressBar.visibility = View.VISIBLE

        binding.srlMain.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
        // Pull-to-refresh reloads through showGoals, which also clears the refreshing spinner.
        binding.srlMain.setOnRefreshListener { showGoals() }
        binding.rvMain.addOnScrollListener(SnackbarHideScrollListener(this))

        // Swipe gestures on rows are handled by GoalSwipeCallback on the same RecyclerView.
        val touchHelper = ItemTouchHelper(GoalSwipeCallback(this))
        touchHelper.attachToRecyclerView(binding.rvMain)

        mainViewModel.goals.observe(this, MainObserver(this, 0))

        // Ask to turn on notifications at most once every seven days
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            val preferenceStore = PreferenceStore()
            val lastPromptDate: String? = preferenceStore.getString(this, 21)
            // Worked example: a prompt ten days ago gives ten days, which is not below seven, so
            // the date is replaced by now and the dialog shows. Six days and 23 hours truncate to
            // six, so the prompt is skipped and the stored date stays unchanged. With no stored
            // date, now is saved and the dialog shows.
            val currentDate: Date = Calendar.getInstance().time

            var showNotificationPrompt: Boolean = true
            if (lastPromptDate != null) {
                val lastPrompt: Date? = dateFormat.parse(lastPromptDate)
                val diffInMillis: Long = currentDate.time - lastPrompt!!.time
                // TimeUnit.convert truncates toward zero, so only whole elapsed days count.
                val days: Int = TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS).toInt()
                if (days < 7) {
                    showNotificationPrompt = false
                } else {
                    preferenceStore.saveString(this, 21, dateFormat.format(currentDate))
                }
            } else {
                val currentDateString = dateFormat.format(currentDate)
                preferenceStore.saveString(this, 21, currentDateString)
            }

            if (showNotificationPrompt) {
                // OK goes to MainDialogListener and Cancel to DialogClickListener; either way the
                // date is already stored, so the seven-day wait restarts.
                SafeAlertDialogBuilder(this)
                    .setTitle(" ${getString(R.string.turn_on_notifications_title)}")
                    .setMessage(getString(R.string.turn_on_notifications_message))
                    .setIcon(R.drawable.ic_warning)
                    .setPositiveButton(
                        R.string.answer_ok,
                        MainDialogListener(this, 0)
                    )
                    .setNegativeButton(R.string.answer_cancel, DialogClickListener(this, 0))
                    .show()
            }
        }
    }

    /**
     * Only a non-OK result for the update request is logged; other requests are left to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == updateRequestCode && resultCode != RESULT_OK) {
            Log.e(TAG, "Update flow failed! Result code: $resultCode")
        }
    }

    /**
     * Rebuilt on each invalidateOptionsMenu, which onResume calls, so the item hides once a
     * purchase sets ProStatus.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        if (ProStatus.isPro) {
            // Index 1 relies on the item order in menu_main.
            menu.getItem(1).isVisible = false
        }
        return true
    }

    /**
     * Up navigation acts exactly like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Every branch that opens another screen or dialog first turns off counter updates, so
     * counters stop while the list is covered.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_pro -> {
                CountUpView.updateCounter = false
                Log.e("TTH", "Update counter = ${CountUpView.updateCounter}")

                val intent: Intent = Intent(baseContext, PurchaseActivity::class.java)
                intent.putExtra("Origin", "Main_PRO_Button")
                startActivity(intent)
            }

            R.id.action_share -> {
                CountUpView.updateCounter = false
                Log.e("TTH", "Update counter = ${CountUpView.updateCounter}")

                // The share icon follows the dark-mode preference: the light icon when it is on,
                // the black one when it is off or unset.
                SafeAlertDialogBuilder(this)
                    .setTitle(" ${getString(R.string.share)}")
                    .setCancelable(false)
                    .setMessage(getString(R.string.share_app_message))
                    .setIcon(
                        if (PreferenceManager.getDefaultSharedPreferences(this)
                                .getBoolean(getString(R.string.pref_dark_mode_id), false)
                        ) R.drawable.ic_share else R.drawable.ic_share_black
                    )
                    .setPositiveButton(R.string.answer_ok, DialogChoiceHandler(this, 1))
                    .setNegativeButton(R.string.answer_cancel, DialogClickHandler(this, 1))
                    .show()
            }
            R.id.action_settings -> {
                CountUpView.updateCounter = false
                Log.e("TTH", "Update counter = ${CountUpView.updateCounter}")

                startActivity(Intent(this, SettingsActivity::class.java))
            }
            R.id.action_help -> {
                CountUpView.updateCounter = false
                Log.e("TTH", "Update counter = ${CountUpView.updateCounter}")

                val intent: Intent = Intent(baseContext, HelpActivity::class.java)
                startActivity(intent)
            }
            else -> {
                Log.e(TAG, "No menu item found")
            }
        }
        // Handled items still return super's result rather than true.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy method called.")
        // The receiver from onCreate is removed before super.onDestroy, so it cannot fire on a
        // destroyed activity.
        unregisterReceiver(updateReceiver)
        super.onDestroy()
    }

  /**
   * Marks the adapter paused and redraws it once; repeat calls do nothing. With no adapter yet,
   * such as when the list was empty, nothing happens. The cast assumes the adapter set by
   * bindGoalList.
   */
  override fun onPause() {
    super.onPause()
    if (binding.rvMain.adapter != null) {
      if (!(binding.rvMain.adapter as GoalAdapter).paused) {
        (binding.rvMain.adapter as GoalAdapter).paused = true
        (binding.rvMain.adapter as GoalAdapter).notifyDataSetChanged()
      }
    }
  }

  /**
   * Each call adds another observer to the LiveData that observeGoals returns. It then reveals the
   * list, hides the spinner, stops any refresh and rechecks the add button.
   */
  fun showGoals() {
    mainViewModel.observeGoals().observe(this, ObserverDispatcher(this, 1))

    binding.rvMain.visibility = View.VISIBLE
    binding.progressBar.visibility = View.GONE
    binding.srlMain.isRefreshing = false
    updateFabVisibility()
  }

  /**
   * Coming back re-enables counter updates, reloads the goals and rebuilds the menu so the pro
   * item reflects the current status.
   */
  override fun onResume() {
    super.onResume()

    CountUpView.updateCounter = true
    Log.e("TTH", "Update counter = ${CountUpView.updateCounter}")

    showGoals()

    invalidateOptionsMenu()
  }

  /**
   * Counter updates stop before StartActivity covers this screen.
   */
  fun openStartActivity() {
    CountUpView.updateCounter = false
    Log.e("TTH", "Update counter = ${CountUpView.updateCounter}")

    startActivity(Intent(this, StartActivity::class.java))
  }

  /**
   * The list passed in is changed in place. A non-empty list gets a null header at index 0, so
   * goal positions are shifted by one, and each call builds a new adapter. An empty list shows the
   * empty view but leaves any existing adapter in place.
   */
  fun bindGoalList(list: MutableList<GoalWithCounter?>) {
    if (list.isNotEmpty()) {
      binding.llEmptyList.visibility = View.GONE

      // Empty goal item added to the beginning of the list for showing an empty item at the top of the list
      list.add(0, null)

      binding.rvMain.apply {
        layoutManager = LinearLayoutManager(context)

        adapter = GoalAdapter(
          list,
          this@MainActivity,
          { goal: GoalWithCounter ->
            if (goal.counter == null) {
              // Free users may only start a counter after a background check
              val result = synchronized(mainViewModel) {
                // Pro users get true at once. Free users get the answer from
                // CheckMaxRunningMainTask on BackgroundExecutor, which fills the same LiveData
                // that ResultObserver then acts on for this goal.
                val data = MutableLiveData<Boolean>()
                if (ProStatus.isPro) {
                  data.value = true
                } else {
                  BackgroundExecutor.execute(CheckMaxRunningMainTask(mainViewModel, data))
                }
                data
              }
              result.observe(this@MainActivity, ResultObserver(this@MainActivity, goal, 0))
            } else {
              val goalId = goal.goal.id
              val result = synchronized(mainViewModel) {
                val data = MutableLiveData<Boolean>()
                // A goal with a running counter is paused in the background, and MainObserver
                // receives the result through the returned LiveData.
                BackgroundExecutor.execute(PauseMainCounterTask(mainViewModel, goalId, data))
                data
              }
              result.observe(this@MainActivity, MainObserver(this@MainActivity, 1))
            }
          },
          { goal: GoalWithCounter ->
            CountUpView.updateCounter = false
            Log.e("TTH", "Update counter = ${CountUpView.updateCounter}")

            // The adapter is paused before leaving, just as in onPause, so its rows stop
            // refreshing behind the details screen.
            if (binding.rvMain.adapter != null) {
              if (!(binding.rvMain.adapter as GoalAdapter).paused) {
                (binding.rvMain.adapter as GoalAdapter).paused = true
                (binding.rvMain.adapter as GoalAdapter).notifyDataSetChanged()
              }
            }

            // Open the details screen
            val intent: Intent = Intent(baseContext, DetailActivity::class.java)
            intent.putExtra("GoalId", goal.goal.id)
            startActivity(intent)
            // Replaces the default activity transition with a fade.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
          },
          { position: Int ->
            showDeleteDialog(position)
          },
          getSharedPreferences("TTH_PREFS", MODE_PRIVATE).getInt("MAIN_LIST_VIEW_MODE", 1) == 1
        )
      }
    } else {
      binding.llEmptyList.visibility = View.VISIBLE
      Log.v(TAG, "No goals found to show on main screen")
    }
  }

  /**
   * Position 0 is the null header row that bindGoalList inserts, and negative positions are not
   * goals, so both open no dialog. The Yes button has no listener at build time;
   * MainDialogShowListener gets the dialog and the position when it is shown.
   */
  fun showDeleteDialog(position: Int) {
    val goalPosition = position

      if (goalPosition > 0) {
        val itemPosition: Int = goalPosition

        CountUpView.updateCounter = false
        Log.e("TTH", "Update counter = ${CountUpView.updateCounter}")

        val dialog: AlertDialog = SafeAlertDialogBuilder(this)
          .setTitle(" ${getString(R.string.delete_goal_title)}")
          .setMessage(getString(R.string.DELETE_GOAL_MESSAGE))
          .setIcon(R.drawable.ic_warning)
          .setCancelable(false)
          .setPositiveButton(getString(R.string.answer_yes_caps), null)
          .setNegativeButton(getString(R.string.answer_cancel_caps), DialogClickListener(this, 1))
          .create()

        // The confirmation checkbox layout is added only when the delete-confirmation preference
        // is on (off by default).
        if (PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean(getString(R.string.pref_delete_confirmation_id), false)) {
          val confirmationView = View.inflate(this, R.layout.view_checkbox_confirmation, null)
          dialog.setView(confirmationView)
        }
        dialog.setOnShowListener(MainDialogShowListener(dialog, this, itemPosition))
        dialog.show()
      }
  }

  /**
   * The button is shown only when the list cannot scroll either way, meaning every row fits on
   * screen; this method never hides it.
   */
  fun updateFabVisibility() {
    if (!binding.rvMain.canScrollVertically(1) &&
      !binding.rvMain.canScrollVertically(-1)
    ) {
      if (!binding.fabAdd.isShown) {
        binding.fabAdd.show()
      }
    }
  }

  /**
   * Counter updates stop while this non-cancelable dialog is open. Its buttons go to
   * MainDialogListener and DialogClickListener.
   */
  fun showProDialog(message: String) {
    CountUpView.updateCounter = false
    Log.e("TTH", "Update counter = ${CountUpView.updateCounter}")

    SafeAlertDialogBuilder(this)
      .setTitle(" ${getString(R.string.get_pro)}")
          .setCancelable(false)
      .setMessage(message)
      .setIcon(R.drawable.ic_padlock)
      .setPositiveButton(
        R.string.btn_know_more,
        MainDialogListener(this, 1)
      )
      .setNegativeButton(R.string.answer_later, DialogClickListener(this, 2))
      .show()
  }
}
