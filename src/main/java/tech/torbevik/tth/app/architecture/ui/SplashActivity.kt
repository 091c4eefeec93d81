package tech.torbevik.tth.app.architecture.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.google.android.vending.licensing.LicenseChecker
import com.google.android.vending.licensing.LicenseCheckerCallback
import com.google.android.vending.licensing.Policy

import app.listeners.LicenseDialogRunnable
import app.listeners.ViewClickListener

import tech.torbevik.tth.databinding.ActivitySplashBinding

/**
 * The launcher. It shows for a moment (a tap ends the wait) while the licence is checked, then opens
 * MainActivity, or DetailActivity when a widget or notification names a goal. Only an allowed
 * licence check leads on; a refused one shows the unlicensed dialog (retry, store, or quit).
 */
class SplashActivity : AppCompatActivity(), LicenseCheckerCallback {

  companion object {
    private const val TAG = "SplashActivity"
    private const val SPLASH_MS = 1000L

    /** Read by ViewClickListener kind 5 only (a class-init touch); no licence policy uses it here. */
    @JvmField
    val BYTE_DATA = ByteArray(0)
  }

  /** Where the unlicensed dialog's "get the app" button leads; null opens the app's store listing. */
  class StoreConfig(private val url: String?) {
    fun storeUrl(): String? = url
  }

  class AppConfig(val storeConfig: StoreConfig)

  var appConfig: AppConfig? = AppConfig(StoreConfig(null))

  private lateinit var binding: ActivitySplashBinding

  /** True while the splash shows for its minimum time. */
  @JvmField
  var isWaiting = true

  private var licensed = false
  private lateinit var checker: LicenseChecker

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivitySplashBinding.inflate(layoutInflater)
    setContentView(binding.root)

    binding.root.setOnClickListener(ViewClickListener(this, 5))
    Handler(Looper.getMainLooper()).postDelayed({
      isWaiting = false
      proceed()
    }, SPLASH_MS)

    checker = LicenseChecker(this)
    doCheck()
  }

  /** Asks the licence check; its answer arrives in allow or dontAllow. */
  fun doCheck() {
    checker.checkAccess(this)
  }

  /** Opens the next screen once the wait is over and the licence check has allowed. */
  fun proceed() {
    if (!isWaiting && licensed) {
      openNextScreen()
    }
  }

  fun openNextScreen() {
    val goalId = if (intent.getStringExtra("GO_TO") == "DetailActivity") {
      intent.getIntExtra("goalId", 0)
    } else {
      intent.getIntExtra("GoalId", 0)
    }
    val fromNotification = intent.getBooleanExtra("FromNotification", false)
    Log.d(TAG, "openNextScreen: goalId = $goalId")

    val main = Intent(this, MainActivity::class.java)
    if (goalId > 0) {
      val detail = Intent(this, DetailActivity::class.java)
      detail.putExtra("GoalId", goalId)
      detail.putExtra("FromNotification", fromNotification)
      startActivities(arrayOf(main, detail))
    } else {
      main.putExtra("FromNotification", fromNotification)
      startActivity(main)
    }
    finish()
  }

  override fun allow(reason: Int) {
    runOnUiThread {
      if (!isFinishing) {
        licensed = true
        proceed()
      }
    }
  }

  override fun dontAllow(reason: Int) {
    Log.d(TAG, "dontAllow: $reason")
    if (!isFinishing) {
      runOnUiThread(LicenseDialogRunnable(this, reason == Policy.RETRY))
    }
  }
}
