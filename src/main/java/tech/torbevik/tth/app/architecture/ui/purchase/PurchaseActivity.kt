/*
 * Pro pack purchase screen. onCreate logs the opening and connects a BillingClient with this
 * activity as its purchase listener. Once connected, it loads the store details of
 * MainActivity.productIds into skuDetailsList for the buy button. onPurchasesUpdated marks the
 * pack bought in TTH_PREFS and ProStatus, and acknowledges it through ProPackCallbacks kind 0 when
 * needed. Cancellations go to analytics, other failures to CrashReporter, and onDestroy ends the
 * connection.
 */
package tech.torbevik.tth.app.architecture.ui.purchase

import android.os.Bundle
import android.provider.Settings
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Calendar
import java.util.Date

import app.listeners.ActivityClickListener
import app.pro.ProStatus
import app.ui.callbacks.ProPackCallbacks

import crash.CrashReporter

import tech.torbevik.tth.app.architecture.ui.MainActivity
import tech.torbevik.tth.databinding.ActivityPurchaseBinding

/**
 * Shows the pro pack and buys it. The buy button is ActivityClickListener's purchase branch; a bought
 * pack is acknowledged through ProPackCallbacks.
 */
class PurchaseActivity : AppCompatActivity(), PurchasesUpdatedListener {

  companion object {
    private const val TAG = "PurchaseActivity"
  }

  lateinit var binding: ActivityPurchaseBinding
  lateinit var billingClient: BillingClient

  /** The store's details of MainActivity.productIds; null until the store answers. */
  @JvmField
  var skuDetailsList: List<SkuDetails>? = null

  /** When the screen opened: the buy button logs the time taken to decide. */
  @JvmField
  var startDate: Date? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityPurchaseBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // Taken first, so the time to decide counts from the moment the screen opens.
    startDate = Calendar.getInstance().time

    try {
      // Skipped on Firebase Test Lab devices; the Origin extra is logged as the term and may be
      // null.
      if ("true" != Settings.System.getString(contentResolver, "firebase.test.lab")) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.TERM, intent.getStringExtra("Origin"))
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "OPENED_Purchase")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    setSupportActionBar(binding.toolbar)
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)

    binding.btnBuy.setOnClickListener(ActivityClickListener(this, 4))

    // enablePendingPurchases lets the store report purchases that are not yet paid;
    // onPurchasesUpdated passes over those.
    billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
    billingClient.startConnection(object : BillingClientStateListener {
      override fun onBillingServiceDisconnected() {
        Log.d(TAG, "BILLING | onBillingServiceDisconnected | DISCONNECTED")
      }

      override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A setup failure only logs, leaving skuDetailsList null.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
          Log.d(TAG, "BILLING | startConnection | RESULT: ${billingResult.responseCode}")
          return
        }
        val params = SkuDetailsParams.newBuilder()
          .setSkusList(ArrayList(MainActivity.productIds))
          .setType(BillingClient.SkuType.INAPP)
          .build()
        // On an error code skuDetailsList keeps its previous value, null if nothing was loaded
        // before.
        billingClient.querySkuDetailsAsync(params) { result, list ->
          if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            skuDetailsList = list
          } else {
            Log.d(TAG, "querySkuDetailsAsync, responseCode: ${result.responseCode}")
          }
        }
      }
    })
  }

  override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
    Log.d(TAG, "onPurchasesUpdated: " + billingResult.responseCode)
    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
      // Only a PURCHASED entry unlocks the pack; a pending one leaves it locked and is only
      // logged.
      val purchase = purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
      if (purchase != null) {
        val editor = applicationContext.getSharedPreferences("TTH_PREFS", MODE_PRIVATE).edit()
        editor.putBoolean("PRO_PACK_BOUGHT", true)
        // commit writes synchronously, so the flag is stored before ProStatus.isPro changes.
        editor.commit()
        ProStatus.isPro = true

        // An already acknowledged purchase needs no second call; Google Play refunds purchases
        // left unacknowledged.
        if (!purchase.isAcknowledged) {
          val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
          billingClient.acknowledgePurchase(params, ProPackCallbacks(this, 0))
        }
      } else {
        Log.d(TAG, "onPurchasesUpdated: purchase not completed yet")
      }
    } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
      try {
        if ("true" != Settings.System.getString(contentResolver, "firebase.test.lab")) {
          val params = Bundle()
          params.putString(FirebaseAnalytics.Param.TERM, "S: $TAG")
          // The backslashes keep the dollar signs literal in the Kotlin string.
          params.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_\$\$\$_Purchase_USER_CANCELED")
          FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    } else {
      // Unlike CrashReporter.report, recordException writes nothing to logcat; the response code
      // travels in the message.
      CrashReporter.recordException(Exception("onPurchasesUpdated NOT DONE : ${billingResult.responseCode}"))
    }
  }

  override fun onSupportNavigateUp(): Boolean {
    onBackPressed()
    return true
  }

  override fun onDestroy() {
    // Closes the billing connection opened in onCreate, so it does not outlive the screen.
    billingClient.endConnection()
    super.onDestroy()
  }
}
