/*
 * Bundles four unrelated Android and Play Billing callbacks into one object whose untyped target
 * is cast to whatever each callback needs: a View for keyboard content commits, a history fragment
 * for pull-to-refresh, the detail screen for product-detail results and the purchase screen for
 * purchase acknowledgements. The product-detail callback does most of the work. It stores the
 * fetched details and checks owned purchases for the PRO pack. It records ownership in the
 * TTH_PREFS preferences and in the static ProStatus flag. It then either hides the PRO views and
 * offers a rating prompt, or shows them and may open a weekly upsell dialog.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.SafeAlertDialogBuilder;
import app.goaldetail.history.TabPagingHistoryFragment;
import app.listeners.DetailDialogListener;
import app.listeners.ShareRateClickListener;
import app.pro.ProStatus;
import crash.CrashReporter;
import app.toast.ToastRunnable;
import kotlin.jvm.internal.Intrinsics;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import tech.torbevik.tth.databinding.ActivityDetailBinding;
import tech.torbevik.tth.databinding.ContentDetailBinding;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import notifications.NotificationScheduler;

import tech.torbevik.countview.CountUpView;
import tech.torbevik.tth.R;
import tech.torbevik.tth.app.Application;
import tech.torbevik.tth.app.architecture.ui.DetailActivity;
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity;
import tech.torbevik.tth.app.receivers.ProgressNotificationReceiver;
import tech.torbevik.tth.library.fcm.FcmRegistrationIntentService;

public final class ProPackCallbacks implements InputConnectionCompat.OnCommitContentListener, SkuDetailsResponseListener, AcknowledgePurchaseResponseListener, SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    /**
     * Receiver of every callback; its runtime type must match what the invoked callback casts it
     * to, or the cast throws ClassCastException.
     */
    public final Object target;

    /**
     * Passes an image or other rich content committed by the keyboard to the target view's
     * receive-content pipeline, and returns true only if the view accepted all of it.
     */
    @Override
    public final boolean onCommitContent(InputContentInfoCompat content, int flags, Bundle extras) {
        View view = (View) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        ContentInfoCompat.Builder builder;
        // On API 25 and later, bit 1 of flags is the keyboard's request to grant read access to
        // the content URI; the permission must be requested before the view reads the content, and
        // a failure rejects the whole commit.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                content.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) content.unwrap();
            // Copies the extras rather than writing into the caller's Bundle, then attaches the
            // platform InputContentInfo under the androidx key.
            extras = extras == null ? new Bundle() : new Bundle(extras);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        ClipData clipData = new ClipData(content.getDescription(), new ClipData.Item(content.getContentUri()));
        // Source 2 marks the payload as coming from an input method, so receivers can tell it
        // apart from paste or drag-and-drop.
        builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(content.getLinkUri());
        builder.setExtras(extras);
        // A null remainder means the view consumed the whole payload.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    /**
     * Pull-to-refresh on the history list just reloads it through the fragment; the refresh
     * indicator is not stopped in this method.
     */
    @Override
    public final void onRefresh() {
        final TabPagingHistoryFragment historyFragment =
                (TabPagingHistoryFragment) this.target;
        Intrinsics.checkNotNullParameter(historyFragment,
                "this$0");
        historyFragment.reloadHistory();
    }

    /**
     * Handles the result of querying PRO product details on the detail screen. On success it saves
     * the list, checks owned in-app purchases and shows either the owner state or the upsell
     * state. On failure it may reconnect, reports the error and hides all PRO views. Checked
     * exceptions from date parsing or the package lookup escape through sneakyThrow.
     */
    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        try {
            int proPackBought;
            int showProDialog;
            DetailActivity detailActivity = (DetailActivity) this.target;
            Intrinsics.checkNotNullParameter(detailActivity,
                    "this$0");
            Intrinsics.checkNotNullParameter(billingResult, "billingResult");
            // Response code 0 is BillingClient OK; every other code goes to the error branch at
            // the end of the method.
            if (billingResult.getResponseCode() == 0) {
                Log.d("DetailActivity", new StringBuilder(
                        "querySkuDetailsAsync, responseCode: ").append(billingResult.getResponseCode()).toString());
                // A successful response must carry a non-null list; checkNotNull throws otherwise.
                Intrinsics.checkNotNull(list);
                detailActivity.skuDetailsList =
                        list;
                // This labelled block sets proPackBought. Breaking out with 1 skips the trailing
                // assignment of 0. Every other exit falls through to 0, including a client that is
                // not ready and a caught exception.
                checkBought:
                {
                    try {
                        BillingClient billingClient = detailActivity.billingClient;
                        Intrinsics.checkNotNull(billingClient);
                        if (billingClient.isReady()) {
                            BillingClient billingClient2 = detailActivity.billingClient;
                            Intrinsics.checkNotNull(billingClient2);
                            // queryPurchases reads the locally cached in-app purchases
                            // synchronously, so this check needs no further callback.
                            Iterable purchases = billingClient2.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                            if (purchases != null) {
                                Iterator it = purchases.iterator();
                                while (it.hasNext()) {
                                    Purchase purchase = (Purchase) it.next();
                                    // A purchase counts only if it includes the get_pro_pack SKU
                                    // and is in the PURCHASED state; pending purchases are
                                    // ignored.
                                    if (purchase.getSkus().contains("get_pro_pack")
                                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        Log.d("DetailActivity", "PRO pack was bought");
                                        // On first detection, the flag is persisted with a
                                        // synchronous commit and the in-memory flag is set. The
                                        // activation is then toasted on whichever activity is
                                        // current, and this screen is closed. When ProStatus.isPro
                                        // is already true, none of this repeats.
                                        if (!ProStatus.isPro) {
                                            Context applicationContext = detailActivity.getApplicationContext();
                                            Intrinsics.checkNotNullExpressionValue(applicationContext,
                                                    "applicationContext");
                                            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("TTH_PREFS", 0);
                                            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            Intrinsics.checkNotNullExpressionValue(editor, "settings.edit()");
                                            editor.putBoolean("PRO_PACK_BOUGHT", true);
                                            editor.commit();
                                            ProStatus.isPro = true;
                                            String toastText = detailActivity.getString(R.string.pro_pack_activated);
                                            Intrinsics.checkNotNullExpressionValue(toastText, "getString(R.string.pro_pack_activated)");
                                            Activity currentActivity = Application.currentActivity;
                                            if (currentActivity != null && !currentActivity.isFinishing()) {
                                                try {
                                                    currentActivity.runOnUiThread(new ToastRunnable(currentActivity, toastText));
                                                } catch (Exception e) {
                                                    Log.e("Toaster", "Error to show toast in main thread (#2): " + e.getMessage(), e);
                                                }
                                            }
                                            // finish() only asks the screen to close; the method
                                            // goes on, still hides the PRO views and may still
                                            // show a rating dialog.
                                            detailActivity.finish();
                                        }
                                        proPackBought = 1;
                                        break checkBought;
                                    }
                                }
                            }
                            // Reached only when the client is ready and no qualifying PRO purchase
                            // exists, so pending purchases are consumed only for users who do not
                            // own the pack.
                            detailActivity.consumePendingPurchases();
                            Log.d("DetailActivity", "PRO pack wasn't bought yet");
                        } else {
                            Log.e("DetailActivity", "checkPROPackBought FAIL : billingClient not ready");
                            CrashReporter.INSTANCE.recordException(new Exception("checkPROPackBought FAIL : billingClient not ready"));
                        }
                    } catch (Exception e2) {
                        Log.e("DetailActivity", "checkPROPackBought FAIL : Exception!", e2);
                        CrashReporter.report("checkPROPackBought FAIL : Exception!", e2);
                    }
                    proPackBought = 0;
                }
                // Owner path: it hides the PRO button, icon and label (visibility 8 is GONE). It
                // then picks a rating prompt from getRateState: 3 opens the star dialog, 2 opens
                // the plain rate dialog, and any other value shows nothing.
                if (proPackBought != 0) {
                    ActivityDetailBinding buttonBinding = detailActivity.binding;
                    // binding is a lateinit field; reading it before it is set throws
                    // UninitializedPropertyAccessException, so the throw null line is never
                    // reached.
                    if (buttonBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((ContentDetailBinding) buttonBinding.content).btnGetPRO.setVisibility(8);
                    ActivityDetailBinding bannerBinding = detailActivity.binding;
                    if (bannerBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((ContentDetailBinding) bannerBinding.content).imgIconPRO.setVisibility(8);
                    ActivityDetailBinding labelBinding = detailActivity.binding;
                    if (labelBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((ContentDetailBinding) labelBinding.content).lblAdPRO.setVisibility(8);
                    int rateState = detailActivity.getRateState();
                    if (rateState == 3) {
                        detailActivity.showRateStarsDialog();
                        return;
                    } else if (rateState == 2) {
                        detailActivity.showRateDialog();
                        return;
                    }
                    return;
                }
                // Upsell path: it makes the three PRO views VISIBLE (visibility 0) and, one second
                // later, scrolls the content to its bottom.
                ActivityDetailBinding buttonBinding = detailActivity.binding;
                if (buttonBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((ContentDetailBinding) buttonBinding.content).btnGetPRO.setVisibility(0);
                ActivityDetailBinding bannerBinding = detailActivity.binding;
                if (bannerBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((ContentDetailBinding) bannerBinding.content).imgIconPRO.setVisibility(0);
                ActivityDetailBinding labelBinding = detailActivity.binding;
                if (labelBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((ContentDetailBinding) labelBinding.content).lblAdPRO.setVisibility(0);
                // The no-argument Handler binds to the calling thread's Looper and throws if that
                // thread has none.
                new Handler().postDelayed(() -> detailActivity.binding.content.getRoot().fullScroll(View.FOCUS_DOWN), 1000L);
                try {
                    // Analytics are skipped when the system setting firebase.test.lab is "true",
                    // as it is on Firebase Test Lab devices; any failure while logging is printed
                    // and ignored.
                    if (!Intrinsics.areEqual("true", Settings.System.getString(detailActivity.getContentResolver(), "firebase.test.lab"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_name", "SHOW_PROButton_Shown");
                        FirebaseAnalytics.getInstance(detailActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                // showProDialog is 1 only for a non-PRO user whose install is at least three days
                // old and who has either never seen the dialog or last saw it seven or more days
                // ago.
                if (ProStatus.isPro) {
                    showProDialog = 0;
                } else {
                    Date currentDate = Calendar.getInstance().getTime();
                    Intrinsics.checkNotNullExpressionValue(currentDate,
                            "getInstance().time");
                    Date firstInstallDate = new Date(detailActivity.getPackageManager().getPackageInfo(detailActivity.getPackageName(), 0).firstInstallTime);
                    TimeUnit days = TimeUnit.DAYS;
                    // TimeUnit.convert truncates toward zero, so 2 days 23 hours since install
                    // counts as 2 and fails the three-day test; an install time in the future
                    // gives a negative count.
                    int daysBetweenInstallAndNow = (int) days.convert(currentDate.getTime() - firstInstallDate.getTime(), TimeUnit.MILLISECONDS);
                    if (daysBetweenInstallAndNow >= 3) {
                        SharedPreferences sharedPreferences = detailActivity.getSharedPreferences("TTH_PREFS", 0);
                        Intrinsics.checkNotNullExpressionValue(sharedPreferences,
                                "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                        // The last-shown time is stored as text in the same pattern that is used
                        // to write it further down. A stored value that does not parse throws
                        // ParseException, which escapes the method through sneakyThrow.
                        String lastProDialogShownDateString = sharedPreferences.getString("LAST_PRO_DIALOG_SHOWN", null);
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                        if (lastProDialogShownDateString != null) {
                            Date lastProDialogShownDate = formatter.parse(lastProDialogShownDateString);
                            long now = currentDate.getTime();
                            TimeUnit millis = TimeUnit.MILLISECONDS;
                            Intrinsics.checkNotNull(lastProDialogShownDate);
                            // Example: a dialog last shown 6 days 20 hours ago converts to 6, so
                            // no dialog; 7 days 1 hour converts to 7, so the dialog shows.
                            showProDialog = (int) days.convert(now - lastProDialogShownDate.getTime(), millis) >= 7 ? 1 : 0;
                        } else {
                            // No stored time means the dialog has never been shown, so it is due
                            // now.
                            showProDialog = 1;
                        }
                        try {
                            // The OnceAWeek event is logged whenever the dialog is due, before the
                            // dialog is actually built.
                            if (showProDialog != 0 && !Intrinsics.areEqual("true", Settings.System.getString(detailActivity.getContentResolver(), "firebase.test.lab"))) {
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("item_name", "SHOW_PRO_DIALOG_OnceAWeek");
                                FirebaseAnalytics.getInstance(detailActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle2);
                            }
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    } else {
                        showProDialog = 0;
                    }
                }
                if (showProDialog != 0) {
                    // The static counter flag on CountUpView is cleared before the dialog opens
                    // and is not restored anywhere in this method.
                    CountUpView.updateCounter = false;
                    Log.e("TTH", "Update counter = false");
                    // The dialog cannot be cancelled, so the user must press a button. The
                    // positive button goes to DetailDialogListener with 3, and the negative button
                    // goes to ShareRateClickListener with 2.
                    new SafeAlertDialogBuilder(detailActivity)
                            .setTitle(new StringBuilder().append(' ').append(detailActivity.getString(R.string.get_pro)).toString())
                            .setCancelable(false)
                            .setMessage(
                                    detailActivity.getString(R.string.lbl02gpp))
                            .setIcon(R.drawable.ic_star)
                            .setPositiveButton(R.string.btn_know_more, new DetailDialogListener(detailActivity, 3))
                            .setNegativeButton(R.string.answer_later, new ShareRateClickListener(detailActivity, 2))
                            .show();
                    // Records the show time right after the dialog appears and commits it
                    // synchronously, which restarts the seven-day window.
                    String currentDateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Calendar.getInstance().getTime());
                    Intrinsics.checkNotNullExpressionValue(currentDateString, "currentDateString");
                    SharedPreferences sharedPreferences = detailActivity.getSharedPreferences("TTH_PREFS", 0);
                    Intrinsics.checkNotNullExpressionValue(sharedPreferences,
                            "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    Intrinsics.checkNotNullExpressionValue(editor, "settings.edit()");
                    editor.putString("LAST_PRO_DIALOG_SHOWN", currentDateString);
                    editor.commit();
                    // Every branch here returns, so a user who sees the upsell dialog gets no
                    // rating prompt in the same response.
                    try {
                        if (!Intrinsics.areEqual("true", Settings.System.getString(detailActivity.getContentResolver(), "firebase.test.lab"))) {
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("item_name", "SHOW_PRO_DIALOG");
                            FirebaseAnalytics.getInstance(detailActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle3);
                            return;
                        }
                        return;
                    } catch (Exception e5) {
                        e5.printStackTrace();
                        return;
                    }
                }
                // When no upsell dialog is due, the rating prompt is chosen the same way as on the
                // owner path.
                int rateState = detailActivity.getRateState();
                if (rateState == 3) {
                    detailActivity.showRateStarsDialog();
                    return;
                } else if (rateState == 2) {
                    detailActivity.showRateDialog();
                    return;
                } else {
                    return;
                }
            }
            Log.d("DetailActivity", new StringBuilder(
                    "Can't querySkuDetailsAsync, responseCode: ").append(billingResult.getResponseCode()).toString());
            // Error branch: codes -1 (SERVICE_DISCONNECTED) and -3 (SERVICE_TIMEOUT) start a
            // reconnect. Code 6 (ERROR) and any other code except 2 (SERVICE_UNAVAILABLE) are
            // recorded to the crash reporter. In every case the PRO views are then hidden.
            int responseCode = billingResult.getResponseCode();
            if ((responseCode == -1) || responseCode == -3) {
                Log.d("DetailActivity", "Can't querySkuDetailsAsync, service disconnected. Trying to reconnect...");
                detailActivity.startBillingConnection();
            } else if (responseCode == 6) {
                Log.d("DetailActivity", new StringBuilder(
                        "Can't querySkuDetailsAsync, ERROR: ").append(billingResult.getDebugMessage()).toString());
                CrashReporter.recordException(new Exception("onLoadProducts FAIL : " + billingResult.getResponseCode()));
            } else if (responseCode != 2) {
                CrashReporter.recordException(new Exception("onLoadProducts FAIL : " + billingResult.getResponseCode()));
            }
            ActivityDetailBinding buttonBinding = detailActivity.binding;
            if (buttonBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((ContentDetailBinding) buttonBinding.content).btnGetPRO.setVisibility(8);
            ActivityDetailBinding bannerBinding = detailActivity.binding;
            if (bannerBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((ContentDetailBinding) bannerBinding.content).imgIconPRO.setVisibility(8);
            ActivityDetailBinding labelBinding = detailActivity.binding;
            if (labelBinding != null) {
                ((ContentDetailBinding) labelBinding.content).lblAdPRO.setVisibility(8);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } catch (Throwable thrown) {
            // Rethrows anything unchanged, checked exceptions included, so callers see the
            // original exception type.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Completes a PRO purchase on the purchase screen once Play acknowledges it. On OK it logs
     * analytics, schedules the progress notification, toasts the activation and starts FCM
     * registration. It then closes the screen after 1.5 seconds. Any other code is logged and
     * recorded, and the screen stays open.
     */
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        PurchaseActivity purchaseActivity = (PurchaseActivity) this.target;
        Intrinsics.checkNotNullParameter(purchaseActivity,
                "this$0");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        if (billingResult.getResponseCode() == 0) {
            Log.d("PurchaseActivity", new StringBuilder(
                    "AllowMultiplePurchases success, responseCode: ").append(billingResult.getResponseCode()).toString());
            try {
                if (!Intrinsics.areEqual("true", Settings.System.getString(purchaseActivity.getContentResolver(), "firebase.test.lab"))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_name", "ACTION_GET_PRO_Purchase_OK");
                    FirebaseAnalytics.getInstance(purchaseActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            NotificationScheduler.INSTANCE.scheduleProgressNotification(purchaseActivity, ProgressNotificationReceiver.class);

            String toastText = purchaseActivity.getString(R.string.pro_pack_activated);
            Intrinsics.checkNotNullExpressionValue(toastText, "getString(R.string.pro_pack_activated)");
            Activity activity = Application.currentActivity;
            // The toast targets Application.currentActivity, which may not be this screen, and is
            // skipped when there is none or it is finishing.
            if (!(activity == null || activity.isFinishing())) {
                try {
                    activity.runOnUiThread(new ToastRunnable(activity, toastText));
                } catch (Exception e) {
                    Log.e("Toaster", "Error to show toast in main thread (#2): " + e.getMessage(), e);
                }
            }
            FcmRegistrationIntentService.Companion.enqueueWork(purchaseActivity, new Intent());
            // Closing is deferred by 1500 ms through a Handler on the calling thread's Looper
            // rather than done at once.
            new Handler().postDelayed(purchaseActivity::finish, 1500L);
            return;
        }
        Log.d("PurchaseActivity", new StringBuilder(
                "Can't allowMultiplePurchases, responseCode: ").append(billingResult.getResponseCode()).toString());
        CrashReporter.recordException(new Exception("acknowledgePurchase FAIL : " + billingResult.getResponseCode()));
    }

    /**
     * Pairs a callback target with a kind value; the target must match the type that the invoked
     * callback casts it to.
     */
    public ProPackCallbacks(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Rethrows checked exceptions (date parsing, package lookup) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
