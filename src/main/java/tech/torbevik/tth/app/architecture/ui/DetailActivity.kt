/*
 * Runs the screen for one goal: it reads the goal id from the launching intent, asks
 * DetailViewModel for that goal's counter on each resume and, when a counter exists, fills the
 * running timers, the hour label and the milestone level. Around that it drives side flows that
 * share the activity's fields: a Play Billing connection that queries the pro products and unlocks
 * pro on purchase, an in-app update listener that offers to finish a downloaded update, a rate
 * dialog chosen from stored preferences, and a prompt to enable notifications shown at most once
 * every 7 days. CountUpView.updateCounter is switched on in onCreate and onResume and off before
 * the up, edit, settings and help navigations, so the shared counter ticks while this screen is in
 * front. A broadcast receiver registered in onCreate and unregistered in onDestroy refreshes the
 * counter when an update for the same goal arrives. Several fields are saved and restored across
 * recreation under matching keys.
 */
package tech.torbevik.tth.app.architecture.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Layout
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.menu.MenuBuilder
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import app.progress.Milestones
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import tech.torbevik.countview.CountUpView
import tech.torbevik.tth.R
import tech.torbevik.tth.app.Application
import tech.torbevik.tth.app.architecture.ui.settings.SettingsActivity
import androidx.appcompat.app.AppCompatActivity
import app.viewmodel.DetailViewModel
import tech.torbevik.tth.databinding.ActivityDetailBinding
import app.ui.rating.RateCallback
import app.ui.rating.RateDialogBuilder
import app.ui.rating.RatingListener
import app.pro.ProStatus
import app.settings.PreferenceStore
import app.dialog.SafeAlertDialogBuilder
import crash.CrashReporter
import app.listeners.DetailAdClickListener
import app.listeners.DetailDialogClickListener
import app.listeners.DetailDialogListener
import app.listeners.DetailDialogShowListener
import app.listeners.DetailGoalClickListener
import app.listeners.DetailProgressRunnable
import app.listeners.NotificationSettingsClickListener
import app.listeners.ObserverDispatcher
import app.listeners.ShareRateClickListener
import app.listeners.ViewClickListener
import app.toast.ToastRunnable
import app.ui.callbacks.ProPackCallbacks

/**
 * Implements PurchasesUpdatedListener so the billing client built in startBillingConnection
 * reports purchases to onPurchasesUpdated, and InstallStateUpdatedListener so in-app update
 * progress arrives at onStateUpdate.
 */
class DetailActivity : AppCompatActivity(), PurchasesUpdatedListener, InstallStateUpdatedListener {

    companion object {
        @JvmField
        val PRO_PRODUCT_IDS = listOf("android.test.purchased", "get_pro_pack")
    }

    /**
     * Matched in onActivityResult to recognise the result of the update flow, which is only logged
     * when it is not RESULT_OK.
     */
    private val UPDATE_REQUEST_CODE = 147


    /**
     * Inflated and set as content in onCreate; nearly all view access in this class goes through
     * it, so no method that touches views may run before onCreate.
     */
    lateinit var binding: ActivityDetailBinding


    /**
     * The view model for this screen
     */
    lateinit var detailViewModel: DetailViewModel

    /**
     * Created on the first startBillingConnection call and reused afterwards. That call is only
     * made while ProStatus.isPro is false, so for pro users it can stay null;
     * consumePendingPurchases and the consume in onPurchasesUpdated use !! and need it built, and
     * onDestroy ends its connection only if it exists.
     */
    @JvmField var billingClient: BillingClient? = null
    @JvmField var skuDetailsList: List<SkuDetails>? = null
    /**
     * Id of the goal shown: set from the GoalId extra in onCreate, overwritten from saved state on
     * restore, compared with the goalId extra of update broadcasts and passed to the edit screen.
     * It stays 0 when no extras are present.
     */
    @JvmField var goalId: Int = 0
    /**
     * Pattern for the stored notification-prompt dates; parse and format must use the same
     * pattern, so changing it makes strings saved earlier fail to parse.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    private val cornerDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    /**
     * Only saved and restored in this class; nothing is written when it is null, and restore then
     * records a non-fatal exception.
     */
    @JvmField var lastResetDate: Date? = null
    /**
     * Kept across recreation through onSaveInstanceState and onRestoreInstanceState; -1 is its
     * value until a restore assigns another.
     */
    private var recordCountDays = -1
    private var recordLevelId = 1
    /**
     * Recomputed from scratch by refreshCounterView as the highest milestone reached, and also
     * saved and restored with the other state.
     */
    @JvmField var currentProgressLevelId = 1
    @JvmField var isPaused = false
    /**
     * Set by refreshCounterView from the elapsed hours just before DetailProgressRunnable is
     * posted; starts at 100.
     */
    @JvmField var progressPercent = 100
    @JvmField var shownProgressPercent = 0
    /**
     * Handler() without a Looper binds to the thread that creates the activity, which is the main
     * thread.
     */
    @JvmField val handler = Handler()
    /**
     * Built on first access, so the update manager is created only once something such as
     * onStateUpdate uses it.
     */
    val appUpdateManager: AppUpdateManager by lazy { AppUpdateManagerFactory.create(this) }

    /**
     * Refreshes the counter only when the broadcast names this screen's goal; a broadcast without
     * the goalId extra reads as 0 and so only matches when goalId is 0 too. Registered in onCreate
     * and unregistered in onDestroy, it receives updates for the whole life of the activity, not
     * only while it is resumed.
     */
    private val goalUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.e("DetailActivity", "############################### ::: ON RECEIVE")
            when (intent?.action) {
                "BROADCAST_UPDATE_GOAL" -> {
                    if (goalId == intent?.getIntExtra("goalId", 0)) {
                        detailViewModel.refreshCounter(goalId)
                    }
                }
            }
        }
    }

    @JvmField var dialog: AlertDialog? = null


    override fun onSupportNavigateUp(): Boolean {
        // Stops counter ticking before leaving by up navigation; onResume switches it back on if
        // the user returns.
        CountUpView.updateCounter = false
        Log.e("TTH", "Update counter = "+CountUpView.updateCounter.toString())

        onBackPressed()
        return true
    }

    fun consumePendingPurchases() {
        // Synchronously lists the in-app purchases known to the billing client and starts an
        // asynchronous consume for each one not yet acknowledged, ignoring every result. A null
        // purchase list does nothing, while a billingClient that was never built makes the !!
        // throw.
        val purchasesResult = billingClient!!.queryPurchases(BillingClient.SkuType.INAPP)
        purchasesResult.purchasesList?.let { purchases ->
            for (purchase in purchases) {
                if (!purchase.isAcknowledged) {
                    val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    billingClient!!.consumeAsync(consumeParams) { _, _ -> }
                }
            }
        }
    }

    /**
     * Returns 1 when no rate dialog is due, 2 for the rate dialog and 3 for the rate stars dialog.
     */
    fun getRateState(): Int{
        // The checks run in order and the first match wins: flag 5 set, a stored vote from 1 to 3,
        // an install younger than 7 days or a dialog date younger than 15 days gives 1. Example:
        // installed 20 days ago, no vote and a stored date 16 days old gives 3; the same with a
        // stored vote of 5 gives 2; a stored date 10 days old gives 1.
        val prefs = PreferenceStore()
        // showRateStarsDialog sets this flag through the same store when a rating of 4 or more is
        // chosen, so from then on no rate dialog is due again.
        if (prefs.getBoolean(this, 5, false)) {
            return 1
        }
        val lastVote = prefs.getInt(this, 3, 0)
        // A vote of 0 means none is stored; any low vote from 1 to 3 stops all further rate
        // dialogs.
        if (lastVote != 0 && lastVote < 4) {
            return 1
        }
        val c = Calendar.getInstance()
        val now = c.time

        // Check app installation date
        val installDate = Date(packageManager.getPackageInfo(packageName, 0).firstInstallTime)
        // DAYS.convert truncates, so 6 days and 23 hours counts as 6 days and still returns 1.
        val daysSinceInstall =
            TimeUnit.DAYS.convert(now.time - installDate.time, TimeUnit.MILLISECONDS).toInt()

        return if (daysSinceInstall < 7) {
            1
        } else {
            // With no stored date the star dialog is due as soon as the 7-day install wait has
            // passed.
            val notificationDate = prefs.getString(this, 4)
            if (notificationDate != null) {
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                // The stored string must match this pattern; a malformed value throws a
                // ParseException out of this method and so out of onResume.
                val lastRateDialogDate = df.parse(notificationDate)
                if (TimeUnit.DAYS.convert(now.time - lastRateDialogDate!!.time, TimeUnit.MILLISECONDS)
                        .toInt() >= 15
                ) {
                    if (lastVote == 0) {
                        // Rate dialog stars
                        3
                    } else {
                        // Rate dialog
                        2
                    }
                } else {
                    1
                }
            } else {
                3
            }
        }
    }

    /**
     * Fills the counter card from the view model's active goal: starts or freezes the timers,
     * writes the hour label, posts the progress animation, picks the current milestone level and
     * finally makes the level views visible.
     */
    fun refreshCounterView() {
        binding.content.cvCounter.setVisibility(View.VISIBLE)

        // Precondition: activeGoal holds a value, otherwise the !! throws; onResume only calls
        // this method after hasActiveCounter() returns true.
        val counter = detailViewModel.activeGoal.value!!
        val elapsedMillis = counter.elapsedMillis(true)
        val elapsedMillis2 = counter.elapsedMillis(false)

        // Hours come from elapsedMillis(true), truncated to whole hours; the same value feeds the
        // hour label and progressPercent.
        var elapsedHours = TimeUnit.HOURS.convert(
            counter.elapsedMillis(true),
            TimeUnit.MILLISECONDS
        ).toInt()

        // Start the timers:
        try {
            val scheduledItem = counter.counter
            // With a scheduled counter both views run live from its start date; the total view
            // starts totalMillis before that date and appears only once elapsedMillis(true) is
            // positive. Without one the main view shows elapsedMillis(false) as a fixed value and
            // the total view is hidden.
            if (scheduledItem != null) {
                binding.content.cvCounter.startFrom(scheduledItem.startDate!!.time)
                if (elapsedMillis > 0) {
                    binding.content.cvCounterTotal.startFrom(scheduledItem.startDate!!.time - counter.totalMillis())
                    binding.content.cvCounterTotal.setVisibility(View.VISIBLE)
                } else {
                    binding.content.cvCounterTotal.setVisibility(View.GONE)
                }
            } else {
                binding.content.cvCounter.showElapsed(elapsedMillis2)
                binding.content.cvCounterTotal.setVisibility(View.GONE)
            }

            binding.content.lblHours.text = elapsedHours.toString()

        } catch (e: Exception) {
            // Any failure here, a null startDate included, is reported and the rest of the method
            // still runs.
            CrashReporter.report("Error setting cvCounter timer.", e)
        }

        // Integer arithmetic: 250 hours gives 250 * 100 / 10000 = 2, and anything under 100 hours
        // gives 0.
        progressPercent = if (elapsedHours > 0) {
            elapsedHours * 100 / 10000
        } else {
            0
        }

        // A fresh Handler on the main thread runs DetailProgressRunnable 750 ms later, after
        // progressPercent has been set above.
        Handler().postDelayed(DetailProgressRunnable(this, 0), 750)

        // The label is parsed back from the plain number written in the try block to choose the
        // wording, so that block must leave only digits in it; a positive count selects the
        // locale's quantity string, and zero uses a separate string.
        if (binding.content.lblHours.text.toString().toInt() > 0) {
            binding.content.lblHours.text =
                java.lang.String.format(resources.getQuantityString(R.plurals.lbl_hours,  binding.content.lblHours.text.toString().toInt()), binding.content.lblHours.text.toString())
        } else {
            binding.content.lblHours.text = resources.getString(R.string.lbl_hours_zero)
        }

        // Milestones are matched on hours from elapsedMillis, the same millis that decide whether
        // the total counter is shown.
        val totalHours = TimeUnit.HOURS.convert(
            elapsedMillis,
            TimeUnit.MILLISECONDS
        ).toInt()

        //Progress Levels:
        currentProgressLevelId = 1
        // Keeps the last milestone whose hour threshold is at or below totalHours and stops at the
        // first one above it, which relies on Milestones.all() returning ids in rising hour order;
        // below every threshold the level stays 1.
        for (i in Milestones.all()) {
            if (Milestones.getHours(i) > totalHours) {
                break
            }

            currentProgressLevelId = i
        }

        // The displayed level number is one less than Milestones.getLevelNumber for the chosen
        // milestone.
        binding.content.lblCurrentProgress.text = String.format(
            resources.getString(R.string.level),
            Milestones.getLevelNumber(currentProgressLevelId) - 1,
            resources.getString(Milestones.getTitleRes(currentProgressLevelId))
        )
        binding.content.imgCurrentProgress.setImageDrawable(
            AppCompatResources.getDrawable(
                this,
                Milestones.getIconRes(currentProgressLevelId)
            )
        )

        binding.content.lblCurrentProgressTitle.visibility = View.VISIBLE
        binding.content.lblCurrentProgress.visibility = View.VISIBLE
        binding.content.imgCurrentProgress.visibility = View.VISIBLE
    }

    /**
     * Builds the client once with this activity as purchase listener and pending purchases
     * enabled, then connects; every later call reuses the client and starts a new connection on
     * it.
     */
    fun startBillingConnection(){

        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        }

        // Connects the billing client and loads the product details:
        billingClient!!.startConnection(object : BillingClientStateListener {

            // Only logged; nothing reconnects here, so the next connection attempt comes from the
            // next onResume while the user is not pro.
            override fun onBillingServiceDisconnected() {
                Log.d("DetailActivity", "BILLING | onBillingServiceDisconnected | DISCONNECTED")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // We can retrieve the country code from the Locale from the Application Context.
                var country: String
                // The country text is used only as the analytics term. From API 24 the first
                // locale of the configuration is read, before that the single locale field, which
                // falls back to Unknown if reading it throws.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val locale = this@DetailActivity.applicationContext.resources.configuration.locales.get(0)
                    country = locale.country + " " + locale.displayCountry + " " + locale.displayName
                } else {
                    country = "Unknown"
                    try {
                        val locale = this@DetailActivity.applicationContext.resources.configuration.locale
                        country = locale.country + " " + locale.displayCountry + " " + locale.displayName
                    } catch (ex: Exception) {
                    }
                }
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                    Log.d("DetailActivity", "BILLING | startConnection | RESULT OK")

                    val context: Context = this@DetailActivity
                    val params = "u:"+country
                    try {
                        // Analytics events are skipped when the firebase.test.lab system setting
                        // reads true, as it does on Firebase Test Lab devices; any failure while
                        // logging is printed and ignored.
                        if ("true" != Settings.System.getString(context.contentResolver, "firebase.test.lab")) {
                            val bundle = Bundle()
                            bundle.putString("term", params)
                            bundle.putString("item_name", "CHECK_OK_BILLING")
                            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The BillingClient is ready: query the product details
                    if (billingClient!!.isReady){
                        val skuList = ArrayList<String>(PRO_PRODUCT_IDS)
                        val params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(skuList).build()
                        try {
                            billingClient!!.querySkuDetailsAsync(
                                params,
                                ProPackCallbacks(
                                    this@DetailActivity,
                                    9
                                )
                            )
                        } catch (e: Exception){
                            CrashReporter.report("onLoadProducts FAIL. Exception!", e)
                        }
                    } else {
                        val log = "Billing Client not ready"
                        Log.d("DetailActivity", log)
                    }
                } else {
                    // Any setup code other than OK is logged, sent as an analytics event and
                    // recorded as a non-fatal exception; no product query follows.
                    Log.d("DetailActivity", "BILLING | startConnection | RESULT: "+billingResult.responseCode)

                    val context: Context = this@DetailActivity
                    val params = "u:"+country
                    try {
                        if ("true" != Settings.System.getString(context.contentResolver, "firebase.test.lab")) {
                            val bundle = Bundle()
                            bundle.putString("term", params)
                            bundle.putString("item_name", "CHECK_FAIL_BILLING")
                            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val log = "CHECK_BILLING_FAIL : "+billingResult.responseCode
                    CrashReporter.recordException(Exception(log))
                }
            }
        })
    }

    /**
     * Shows the text rate dialog. Each required view is looked up and a NullPointerException
     * naming the missing resource is thrown when one is absent, so a layout change fails at once
     * with a readable message.
     */
    fun showRateDialog() {
        // Rate dialog
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null, false)
        val content = view.findViewById<View>(R.id.content)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.content))
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + content.resources.getResourceName(id))
        }
        content.findViewById<ImageView>(R.id.imageView3) ?: throw missingView(R.id.imageView3)
        val lblMessage = content.findViewById<TextView>(R.id.lbl01) ?: throw missingView(R.id.lbl01)
        val lblMessage02 = content.findViewById<TextView>(R.id.lbl02) ?: throw missingView(R.id.lbl02)
        val lblMessage03 = content.findViewById<TextView>(R.id.lbl03) ?: throw missingView(R.id.lbl03)

        // Inter-word justification exists only from API 29, so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            lblMessage.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
            lblMessage02.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
            lblMessage03.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }

        // The root of dialog_rate must be a CoordinatorLayout for this cast; the dialog is not
        // cancelable, so it closes only through its OK or Later buttons.
        val dialogBuilder = SafeAlertDialogBuilder(this)
            .setView(view as CoordinatorLayout)
            .setCancelable(false)
            .setPositiveButton(R.string.answer_ok, DetailDialogListener(this, 1))
            .setNeutralButton(R.string.answer_later, ShareRateClickListener(this, 1))
        val rateDialog = dialogBuilder.create()
        // The window feature has to be requested before show creates the dialog's content.
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rateDialog.show()
    }

    /**
     * Shows the star rating dialog and then stamps the current time under
     * LAST_RATE_DIALOG_NOTIFICATION_DATE in TTH_PREFS; the stamp is written right after show,
     * whatever the user picks later.
     */
    fun showRateStarsDialog() {
        // Rate dialog stars
        val rateDialog = RateDialogBuilder(this)
        rateDialog.title = resources.getString(R.string.title_rate_dialog_message)
        rateDialog.message = resources.getString(R.string.lbl01_rate)
        rateDialog.positiveButtonText = resources.getString(R.string.answer_ok)
        rateDialog.neutralButtonText = resources.getString(R.string.answer_later)
        rateDialog.negativeButtonText = null
        rateDialog.starColor = ContextCompat.getColor(this, R.color.colorStarRate)
        // Threshold 4 matches the rate >= 4 check in the rating listener below.
        rateDialog.threshold = 4
        rateDialog.rateCallback = object : RateCallback {
            override fun onRate(likesRate: Int) {
                // A result of 0 shows a toast and opens the dialog again; any other value is
                // stored as LAST_RATE_SATISFACTION_VOTE before its toast.
                if (likesRate == 0) {
                    val string = resources.getString(R.string.lbl04_rate)
                    val activity = Application.currentActivity
                    // Toasts go to Application.currentActivity on its UI thread, and only while
                    // that activity is not finishing; errors while posting are logged.
                    if (activity != null && !activity.isFinishing) {
                        try {
                            activity.runOnUiThread(ToastRunnable(activity, string))
                        } catch (e: Exception) {
                            Log.e("Toaster", "Error to show toast in main thread (#2): " + e.message, e)
                        }
                    }
                    rateDialog.show()
                } else {
                    val prefs =
                        this@DetailActivity.getSharedPreferences("TTH_PREFS", MODE_PRIVATE)
                    val editor = prefs.edit()
                    editor.putInt("LAST_RATE_SATISFACTION_VOTE", likesRate)
                    // commit writes synchronously, so the vote is stored before the toast is
                    // posted.
                    editor.commit()
                    val string = resources.getString(R.string.lbl03_rate)
                    val activity = Application.currentActivity
                    if (activity != null && !activity.isFinishing) {
                        try {
                            activity.runOnUiThread(ToastRunnable(activity, string))
                        } catch (e: Exception) {
                            Log.e("Toaster", "Error to show toast in main thread (#2): " + e.message, e)
                        }
                    }
                }
            }
        }
        rateDialog.ratingListener = object : RatingListener {
            override fun onRatingSelected(rate: Int) {
                // Ratings of 4 or more store the rating under key 3 and set flag 5, which makes
                // getRateState return 1 from then on, and open a non-cancelable follow-up dialog
                // with a single OK button.
                if (rate >= 4) {
                    val prefs = PreferenceStore()
                    prefs.saveInt(this@DetailActivity, 3, rate)
                    prefs.saveBoolean(this@DetailActivity, 5, true)
                    val activity = this@DetailActivity
                    val playRatingDialog = SafeAlertDialogBuilder(activity)
                        .setTitle(activity.resources.getString(R.string.lbl06_rate))
                        .setIcon(R.drawable.ic_rate)
                        .setMessage(activity.resources.getString(R.string.lbl07_rate))
                        .setCancelable(false)
                        .setPositiveButton(
                            activity.resources.getString(R.string.answer_ok),
                            DetailDialogClickListener(activity, 0)
                        )
                        .create()
                    playRatingDialog.setOnShowListener(DetailDialogShowListener(activity))
                    playRatingDialog.show()
                }
                // Every rating, high or low, is logged as an analytics event carrying the star
                // count.
                val context: Context = this@DetailActivity
                val params = "Stars: $rate"
                try {
                    if ("true" != Settings.System.getString(context.contentResolver, "firebase.test.lab")) {
                        val bundle = Bundle()
                        bundle.putString("term", params)
                        bundle.putString("item_name", "ACTION_RATE_OK")
                        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        rateDialog.closeListener = DetailGoalClickListener(this, 1)
        rateDialog.show()

        // Formatted with the same pattern getRateState uses to parse its stored date.
        val c = Calendar.getInstance()
        val d1 = c.time
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        val currentDate = df.format(d1)
        val prefs = this.getSharedPreferences("TTH_PREFS", MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("LAST_RATE_DIALOG_NOTIFICATION_DATE", currentDate)
        editor.commit()
    }


    /**
     * Only an OK result with a non-empty list reaches the unlock path; within it the first
     * purchase in PURCHASED state is used, and a list holding only pending purchases returns
     * without unlocking.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d("DetailActivity", "onPurchasesUpdated: " + billingResult.responseCode)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases.isNullOrEmpty().not()) {
            val purchase = purchases?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            if (purchase == null) {
                Log.d("DetailActivity", "onPurchasesUpdated: purchase not completed yet")
                return
            }
            // User bought the program
            // give user access to proVersion
            val sharedPref = applicationContext.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putBoolean("PRO_PACK_BOUGHT", true)
            editor.commit()
            // Immediately hide the PRO version layout:
            ProStatus.isPro = true
            binding.content.btnGetPRO.visibility = View.GONE
            binding.content.lblAdPRO.visibility = View.GONE
            binding.content.imgIconPRO.visibility = View.GONE
            // An unacknowledged purchase is consumed and only the response code is logged;
            // billingClient is set here because this listener is attached only when
            // startBillingConnection builds the client.
            if (!purchase.isAcknowledged) {
                val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient!!.consumeAsync(consumeParams) { result, _ -> Log.d("DetailActivity", "consumeAsync: " + result.responseCode) }
            }

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancelled purchase is only logged and sent as analytics; every other code is
            // recorded as a non-fatal exception by the branch below.
            Log.d("DetailActivity", "onPurchasesUpdated() response: User cancelled " + billingResult.responseCode)
            try {
                if ("true" != Settings.System.getString(contentResolver, "firebase.test.lab")) {
                    val bundle = Bundle()
                    bundle.putString("term", "S: DetailActivity")
                    bundle.putString("item_name", "ACTION_\$\$\$_Purchase_USER_CANCELED")
                    FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Log.e("DetailActivity", "onPurchasesUpdated - Unknown response code: " + billingResult.responseCode)
            var log = "onPurchasesUpdated NOT DONE : " + billingResult.responseCode
            CrashReporter.recordException(Exception(log))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the in-app update request is examined, and its failure is just logged.
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.e("DetailActivity", "Update flow failed! Result code: $resultCode")
            }
        }
    }

    override fun onStateUpdate(state: InstallState) {
        Log.e("DetailActivity", "AppUpdate: onStateUpdate...")
        // INSTALLED, FAILED and CANCELED end the flow, so the listener is removed in each;
        // DOWNLOADED keeps it registered and shows an indefinite snackbar whose action is handled
        // by DetailAdClickListener; every other status is only logged.
        when (state.installStatus()) {
            InstallStatus.INSTALLED -> {
                Log.e("DetailActivity", "AppUpdate: Installed")
                appUpdateManager.unregisterListener(this)
            }
            InstallStatus.FAILED -> {
                Log.e("DetailActivity", "AppUpdate: Failed")
                appUpdateManager.unregisterListener(this)
            }
            InstallStatus.CANCELED -> {
                Log.e("DetailActivity", "AppUpdate: Cancelled")
                appUpdateManager.unregisterListener(this)
            }
            InstallStatus.DOWNLOADED -> {
                // Display a snackbar to inform the user and to provide an action to complete the update flow.
                val mySnackbar = Snackbar.make(
                    findViewById<View>(android.R.id.content),
                    resources.getString(R.string.app_update_msg_almost_finished),
                    Snackbar.LENGTH_INDEFINITE
                )
                mySnackbar.setAction(
                    resources.getString(R.string.app_update_msg_almost_finished_button),
                    DetailAdClickListener(this, 1)
                )
                val textColor: Int = ContextCompat.getColor(this, R.color.colorAccent)
                // Reaches into the snackbar's view tree to recolour the action button; the casts
                // require the first child to be a SnackbarContentLayout and throw otherwise.
                val actionTextView = ((mySnackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout)
                    .actionView
                actionTextView.setTextColor(textColor)
                mySnackbar.show()
            }
            else -> {
                Log.e("DetailActivity", "AppUpdate: Not downloaded yet")
            }
        }
    }

    /**
     * Order matters: the binding must be set before the toolbar and listeners use it, and the view
     * model is fetched last but still before onResume reads it.
     */
    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(goalUpdateReceiver, IntentFilter("BROADCAST_UPDATE_GOAL"))
        val prefs = getSharedPreferences("TTH_PREFS", MODE_PRIVATE)
        // The stored user name, or Unknown when none is stored, becomes the analytics term for
        // opening this screen.
        val userName = prefs.getString("USER_NAME", "Unknown")!!
        try {
            if ("true" != Settings.System.getString(contentResolver, "firebase.test.lab")) {
                val bundle = Bundle()
                bundle.putString("term", userName)
                bundle.putString("item_name", "OPENED_GoalDetail")
                FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setSupportActionBar(binding.toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        // Prefixes two spaces to the title already set on the toolbar.
        binding.toolbar.setTitle("  " + binding.toolbar.title)
        CountUpView.updateCounter = true
        Log.e("TTH", "Update counter = "+CountUpView.updateCounter.toString())
        // On Test Lab devices the rounded launcher icon is used as the logo.
        if ("true" == Settings.System.getString(contentResolver, "firebase.test.lab")){
            supportActionBar!!.setLogo(R.mipmap.ic_launcher_rounded)
        } else {
            supportActionBar!!.setLogo(R.mipmap.ic_launcher)
        }

        // Missing extras leave goalId at 0, and getInt also returns 0 for a missing GoalId key;
        // the notification flag only triggers an analytics event.
        try {
            val extras = intent.extras
            if (extras != null) {
                this.goalId = extras.getInt("GoalId")
                val fromNotification = extras.getBoolean("FromNotification")
                if (fromNotification){
                    try {
                        if ("true" != Settings.System.getString(contentResolver, "firebase.test.lab")) {
                            val bundle = Bundle()
                            bundle.putString("item_name", "ACTION_Notification_Clicked")
                            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception){
            //Wasn't able to retrieve any extras.
        }

        binding.content.btnPlayPause.setOnClickListener(ViewClickListener(this, 2))

        binding.content.btnDetail.setOnClickListener(DetailGoalClickListener(this, 0))
        binding.content.btnGetPRO.setOnClickListener(DetailAdClickListener(this, 0))

        // Prompts at most once per 7 days while notifications are off. The first visit saves the
        // date and prompts; later visits prompt and save a new date only when 7 or more whole days
        // have passed. Example: a date saved 3 days ago suppresses the prompt and leaves the date
        // unchanged.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {

            // Asks the user to turn on notifications if they are disabled
            val prefs = PreferenceStore()
            val lastPromptDate = prefs.getString(this, 21)
            val c = Calendar.getInstance()
            val now = c.time
            var showNotificationPrompt = true

            if (lastPromptDate != null) {
                // dateFormat must match the pattern the date was saved with; a failed parse throws
                // and a null result fails the !!.
                val lastPrompt = dateFormat.parse(lastPromptDate)
                val daysSincePrompt = TimeUnit.DAYS.convert(now.time - lastPrompt!!.time, TimeUnit.MILLISECONDS).toInt()
                if (daysSincePrompt < 7){
                    showNotificationPrompt = false
                } else {
                    prefs.saveString(this, 21, dateFormat.format(now))
                }
            } else {
                // Initial date is saved:
                prefs.saveString(
                    this,
                    21,
                    dateFormat.format(now)
                )
            }

            if (showNotificationPrompt) {
                SafeAlertDialogBuilder(this)
                    .setTitle(' '+getString(R.string.turn_on_notifications_title))
                    .setMessage(getString(R.string.turn_on_notifications_message))
                    .setIcon(R.drawable.ic_warning)
                    .setPositiveButton(
                        R.string.answer_ok,
                        NotificationSettingsClickListener(this, 0)
                    )
                    .setNegativeButton(
                        R.string.answer_cancel,
                        DetailDialogListener(this, 2)
                    )
                    .show()
            }
        }

        // Get a reference to the ViewModel for this screen.
        Log.d("DetailActivity", "Setting ViewModel and getting screen model.")
        // ViewModelProvider keeps the same DetailViewModel across recreation; ObserverDispatcher
        // receives changes of activeGoal while this activity is at least started.
        detailViewModel = ViewModelProvider(this).get(DetailViewModel::class.java)
        detailViewModel.activeGoal.observe(this, ObserverDispatcher(this, 0))
    }

    /**
     * MenuBuilder.setOptionalIconsVisible is a restricted API, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the options menu from XML
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_detail, menu)
        for (i in 0 until menu.size()) {
            // The first item keeps its own icon colour; every other icon is tinted with
            // csTextColorBlack.
            if (i != 0) {
                val item: MenuItem = menu.getItem(i)
                val drawable = item.icon
                if (drawable != null) {
                    // mutate gives this item its own drawable state, so the tint does not spread
                    // to other users of the same drawable resource.
                    drawable.mutate()
                    drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ContextCompat.getColor(
                            this,
                            R.color.csTextColorBlack
                        ), BlendModeCompat.SRC_ATOP
                    )
                }
            }
        }
        try {
            // Only the appcompat MenuBuilder can show icons in the overflow menu; other Menu types
            // are left as they are.
            if (menu is MenuBuilder) {
                val menuBuilder: MenuBuilder = menu
                menuBuilder.setOptionalIconsVisible(true)
            }
        } catch (e: Exception) {
            //Somehow wasn't of type MenuBuilder
        }
        return true
    }

    /**
     * Undoes the setup from onCreate and startBillingConnection: the receiver is removed and a
     * billing connection is closed if a client was built.
     */
    override fun onDestroy() {
        Log.d("DetailActivity", "onDestroy method called.")
        unregisterReceiver(goalUpdateReceiver)
        this.billingClient?.endConnection()
        super.onDestroy()
    }

    // Handle presses on the action bar items
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The edit, settings and help branches switch counter updates off before leaving; share
        // stays on this screen with a dialog. super is called for every item and its result is
        // what the method returns.
        when (item.itemId) {
            R.id.action_edit -> {
                // Edit the Goal Item
                CountUpView.updateCounter = false
                Log.e("TTH", "Update counter = "+CountUpView.updateCounter.toString())
                // StartActivity receives the same GoalId extra key this screen reads in onCreate.
                val intent = Intent(this, StartActivity::class.java)
                intent.putExtra("GoalId", goalId)
                startActivity(intent)
            }
            R.id.action_settings -> {
                // Show the Settings:
                CountUpView.updateCounter = false
                Log.e("TTH", "Update counter = "+CountUpView.updateCounter.toString())
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            R.id.action_help -> {
                CountUpView.updateCounter = false
                Log.e("TTH", "Update counter = "+CountUpView.updateCounter.toString())
                // Show the Help Menu
                startActivity(Intent(baseContext, HelpActivity::class.java))
            }
            R.id.action_share -> {
                // The share dialog icon follows the dark mode preference, falling back to the
                // black icon when the preference is unset.
                val drawableId = if (PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean(getString(R.string.pref_dark_mode_id), false)
                ) {
                    R.drawable.ic_share
                } else {
                    R.drawable.ic_share_black
                }

                SafeAlertDialogBuilder(this)
                    .setTitle(' '+getString(R.string.share))
                    .setMessage(getString(R.string.share_app_message))
                    .setIcon(drawableId)
                    .setPositiveButton(R.string.answer_ok, DetailDialogListener(this, 0))
                    .setNegativeButton(R.string.answer_cancel, ShareRateClickListener(this, 0))
                    .show()

            }
            else -> {
                Log.e("DetailActivity", "No menu item found")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reads back the keys written by onSaveInstanceState; missing int keys read as 0 and a missing
     * isPaused as false. lastResetDate is absent whenever it was null at save time, and that case
     * is recorded as a non-fatal exception.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        this.goalId = savedInstanceState.getInt("goalId")
        if (savedInstanceState.containsKey("lastResetDate")) {
            this.lastResetDate =
                Date(savedInstanceState.getLong("lastResetDate"))
        } else {
            val log = "onRestoreInstanceState: Variable lastResetDate is null [ goalId = "+this.goalId+" ]. Something is wrong..."
            CrashReporter.recordException(Exception(log))
        }
        this.recordCountDays = savedInstanceState.getInt("recordCountDays")
        this.recordLevelId = savedInstanceState.getInt("recordLevelId")
        this.currentProgressLevelId =
            savedInstanceState.getInt("currentProgressLevelId")
        this.isPaused = savedInstanceState.getBoolean("isPaused")
    }

    /**
     * Runs on every return to the screen: counter ticking resumes, the pro views are hidden, then
     * either billing connects or a due rate dialog is shown, and finally the counter is refreshed.
     */
    override fun onResume() {
        super.onResume()
        CountUpView.updateCounter = true
        Log.e("TTH", "Update counter = "+CountUpView.updateCounter.toString())

        // Non-pro users get INVISIBLE, which keeps the layout space, while pro users get GONE,
        // which removes it.
        if (!ProStatus.isPro){
            binding.content.btnGetPRO.visibility = View.INVISIBLE
            binding.content.lblAdPRO.visibility = View.INVISIBLE
            binding.content.imgIconPRO.visibility = View.INVISIBLE
        } else {
            binding.content.btnGetPRO.visibility = View.GONE
            binding.content.lblAdPRO.visibility = View.GONE
            binding.content.imgIconPRO.visibility = View.GONE
        }
        // Billing connects on every resume while not pro; rate dialogs are only considered for pro
        // users, and state 1 shows nothing.
        if (!ProStatus.isPro){
            startBillingConnection()
        } else {
            when (getRateState()) {
                3 -> {
                    showRateStarsDialog()
                }
                2 -> {
                    showRateDialog()
                }
            }
        }

        // Closes a dialog held in the dialog field, if any, before the counter is refreshed.
        dialog?.dismiss()
        // refreshCounter runs for the current goalId, and the counter view is filled only when
        // hasActiveCounter() returns true, which guards the !! in refreshCounterView.
        detailViewModel.refreshCounter(goalId)
        if (detailViewModel.hasActiveCounter()) {
            refreshCounterView()
        }
    }


    /**
     * Keys must match those read in onRestoreInstanceState; lastResetDate is stored as epoch
     * milliseconds and skipped when null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("goalId", this.goalId)
        if (this.lastResetDate != null) {
            outState.putLong(
                "lastResetDate",
                this.lastResetDate!!.time
            )
        }
        outState.putInt("recordCountDays", this.recordCountDays)
        outState.putInt("recordLevelId", this.recordLevelId)
        outState.putInt("currentProgressLevelId", this.currentProgressLevelId)
        outState.putBoolean("isPaused", this.isPaused)

    }
}
