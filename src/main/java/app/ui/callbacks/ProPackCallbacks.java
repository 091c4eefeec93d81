package app.ui.callbacks;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.i1_2;
import androidx.appcompat.widget.j1_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.async.OnCompleteListener;
import app.async.OnSuccessListener;
import app.async.SuccessContinuation;
import app.async.Task;
import app.async.Tasks;
import app.billing.PurchaseResultListener;
import app.billing.SkuDetailsListener;
import app.crashlytics.analytics.AnalyticsProxy;
import app.crashlytics.breadcrumbs.BreadcrumbListener;
import app.crashlytics.breadcrumbs.BreadcrumbSource;
import app.crashlytics.breadcrumbs.DisabledBreadcrumbSource;
import app.crashlytics.deferred.Deferred;
import app.crashlytics.deferred.Provider;
import app.crashlytics.nativebridge.DeferredNativeBridge;
import app.crashlytics.nativebridge.NativeComponent;
import app.dialog.SafeAlertDialogBuilder;
import app.goaldetail.history.TabPagingHistoryFragment;
import app.listeners.DetailDialogListener;
import app.listeners.ShareRateClickListener;
import app.messaging.ServiceBinding;
import app.messaging.TopicOperation;
import app.messaging.TopicsSubscriber;
import app.pro.ProStatus;
import app.remoteconfig.ActivateContinuation;
import app.remoteconfig.RemoteConfig;
import crash.CrashReporter;
import app.toast.ToastRunnable;
import app.transport.events.DroppedEvent;
import app.transport.persistence.EventStore;
import app.transport.sync.SynchronizationGuard;
import app.transport.upload.EventUploader;
import kotlin.jvm.internal.Intrinsics;
import app.view.ContentPayload;
import app.view.Views;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.config.RemoteConfigManager;

import databinding.ActivityDetailBinding;
import databinding.ContentDetailBinding;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import notifications.NotificationScheduler;

import tech.torbevik.countview.CountUpView;
import tech.torbevik.tth.R;
import tech.torbevik.tth.app.Application;
import tech.torbevik.tth.app.architecture.ui.DetailActivity;
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity;
import tech.torbevik.tth.app.receivers.ProgressNotificationReceiver;
import tech.torbevik.tth.library.fcm.FcmRegistrationIntentService;

public final class ProPackCallbacks implements CommitContentListener, SynchronizationGuard.CriticalSection, EventStore.Function, BreadcrumbSource, Deferred.Listener, SuccessContinuation, OnCompleteListener, OnSuccessListener, SkuDetailsListener, PurchaseResultListener, SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object target;

    public final boolean onCommitContent(CommittedContent content, int flags, Bundle extras) {
        View view = (View) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        ContentPayload.Builder builder;
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                content.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) content.impl.unwrap();
            extras = extras == null ? new Bundle() : new Bundle(extras);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        ClipData clipData = new ClipData(content.impl.getDescription(), new ClipData.Item(content.impl.getContentUri()));
        if (sdkInt >= 31) {
            builder = new ContentPayload.PlatformBuilder(clipData, 2);
        } else {
            builder = new ContentPayload.CompatBuilder(clipData, 2);
        }
        builder.setLinkUri(content.impl.getLinkUri());
        builder.setExtras(extras);
        // A null remainder means the view consumed the whole payload.
        return Views.performReceiveContent(view, builder.build()) == null;
    }

    @Override
    public final void onTaskComplete(Task task) {
        ((ServiceBinding.Request) this.target).finish();
    }

    @Override
    public final void onRefresh() {
        final TabPagingHistoryFragment historyFragment =
                (TabPagingHistoryFragment) this.target;
        Intrinsics.checkNotNullParameter(historyFragment,
                "this$0");
        historyFragment.reloadHistory();
    }

    @Override
    public final void registerListener(BreadcrumbListener listener) {
        AnalyticsProxy proxy = (AnalyticsProxy) this.target;
        synchronized (proxy) {
            // Listeners added while the source is still the disabled one are kept for later.
            if (proxy.breadcrumbSource instanceof DisabledBreadcrumbSource) {
                proxy.pendingListeners.add(listener);
            }
            proxy.breadcrumbSource.registerListener(listener);
        }
    }

    @Override
    public final void onSkuDetailsResponse(com.android.billingclient.api.c_2 billingResult, List list) {
        try {
            int proPackBought;
            int showProDialog;
            DetailActivity detailActivity = (DetailActivity) this.target;
            Intrinsics.checkNotNullParameter(detailActivity,
                    "this$0");
            Intrinsics.checkNotNullParameter(billingResult, "billingResult");
            if (billingResult.a == 0) {
                Log.d("DetailActivity", new StringBuilder(
                        "querySkuDetailsAsync, responseCode: ").append(billingResult.a).toString());
                Intrinsics.checkNotNull(list);
                detailActivity.skuDetailsList =
                        list;
                checkBought:
                {
                    try {
                        com.android.billingclient.api.b_2 billingClient = detailActivity.billingClient;
                        Intrinsics.checkNotNull(billingClient);
                        if (billingClient.c()) {
                            com.android.billingclient.api.b_2 billingClient2 = detailActivity.billingClient;
                            Intrinsics.checkNotNull(billingClient2);
                            Iterable purchases = billingClient2.d().a;
                            if (purchases != null) {
                                Iterator it = purchases.iterator();
                                while (it.hasNext()) {
                                    Purchase purchase = (Purchase) it.next();
                                    if (Intrinsics.areEqual(purchase.c.optString("productId"), "get_pro_pack")
                                            && purchase.c.optInt("purchaseState", 1) != 4) {
                                        Log.d("DetailActivity", "PRO pack was bought");
                                        if (!ProStatus.isPro()) {
                                            Context applicationContext = detailActivity.getApplicationContext();
                                            Intrinsics.checkNotNullExpressionValue(applicationContext,
                                                    "applicationContext");
                                            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("TTH_PREFS", 0);
                                            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            Intrinsics.checkNotNullExpressionValue(editor, "settings.edit()");
                                            editor.putBoolean("PRO_PACK_BOUGHT", true);
                                            editor.commit();
                                            ProStatus.setPro(true);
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
                                            detailActivity.finish();
                                        }
                                        proPackBought = 1;
                                        break checkBought;
                                    }
                                }
                            }
                            detailActivity.consumePendingPurchases();
                            Log.d("DetailActivity", "PRO pack wasn't bought yet");
                        } else {
                            Log.e("DetailActivity", "checkPROPackBought FAIL : billingClient not ready");
                            CrashReporter.recordException(new Exception("checkPROPackBought FAIL : billingClient not ready"));
                        }
                    } catch (Exception e2) {
                        Log.e("DetailActivity", "checkPROPackBought FAIL : Exception!", e2);
                        CrashReporter.report("checkPROPackBought FAIL : Exception!", e2);
                    }
                    proPackBought = 0;
                }
                if (proPackBought != 0) {
                    ActivityDetailBinding buttonBinding = detailActivity.binding;
                    if (buttonBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((ContentDetailBinding) buttonBinding.content).proButton.setVisibility(8);
                    ActivityDetailBinding bannerBinding = detailActivity.binding;
                    if (bannerBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((ContentDetailBinding) bannerBinding.content).proBanner.setVisibility(8);
                    ActivityDetailBinding labelBinding = detailActivity.binding;
                    if (labelBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((ContentDetailBinding) labelBinding.content).proLabel.setVisibility(8);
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
                ActivityDetailBinding buttonBinding = detailActivity.binding;
                if (buttonBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((ContentDetailBinding) buttonBinding.content).proButton.setVisibility(0);
                ActivityDetailBinding bannerBinding = detailActivity.binding;
                if (bannerBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((ContentDetailBinding) bannerBinding.content).proBanner.setVisibility(0);
                ActivityDetailBinding labelBinding = detailActivity.binding;
                if (labelBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((ContentDetailBinding) labelBinding.content).proLabel.setVisibility(0);
                new Handler().postDelayed(new i1_2(detailActivity, 7), 1000L);
                try {
                    if (!Intrinsics.areEqual("true", Settings.System.getString(detailActivity.getContentResolver(), "firebase.test.lab"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_name", "SHOW_PROButton_Shown");
                        FirebaseAnalytics.getInstance(detailActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                if (ProStatus.isPro()) {
                    showProDialog = 0;
                } else {
                    Date currentDate = Calendar.getInstance().getTime();
                    Intrinsics.checkNotNullExpressionValue(currentDate,
                            "getInstance().time");
                    Date firstInstallDate = new Date(detailActivity.getPackageManager().getPackageInfo(detailActivity.getPackageName(), 0).firstInstallTime);
                    TimeUnit days = TimeUnit.DAYS;
                    int daysBetweenInstallAndNow = (int) days.convert(currentDate.getTime() - firstInstallDate.getTime(), TimeUnit.MILLISECONDS);
                    if (daysBetweenInstallAndNow >= 3) {
                        SharedPreferences sharedPreferences = detailActivity.getSharedPreferences("TTH_PREFS", 0);
                        Intrinsics.checkNotNullExpressionValue(sharedPreferences,
                                "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                        String lastProDialogShownDateString = sharedPreferences.getString("LAST_PRO_DIALOG_SHOWN", null);
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                        if (lastProDialogShownDateString != null) {
                            Date lastProDialogShownDate = formatter.parse(lastProDialogShownDateString);
                            long now = currentDate.getTime();
                            TimeUnit millis = TimeUnit.MILLISECONDS;
                            Intrinsics.checkNotNull(lastProDialogShownDate);
                            showProDialog = (int) days.convert(now - lastProDialogShownDate.getTime(), millis) >= 7 ? 1 : 0;
                        } else {
                            showProDialog = 1;
                        }
                        try {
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
                    CountUpView.updateCounter = false;
                    Log.e("TTH", "Update counter = false");
                    new SafeAlertDialogBuilder(detailActivity)
                            .setTitle(new StringBuilder().append(' ').append(detailActivity.getString(R.string.get_pro)).toString())
                            .setCancelable(false)
                            .setMessage(
                                    detailActivity.getString(R.string.lbl02gpp))
                            .setIcon(R.drawable.ic_star)
                            .setPositiveButton(R.string.btn_know_more, new DetailDialogListener(detailActivity, 3))
                            .setNegativeButton(R.string.answer_later, new ShareRateClickListener(detailActivity, 2))
                            .show();
                    String currentDateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Calendar.getInstance().getTime());
                    Intrinsics.checkNotNullExpressionValue(currentDateString, "currentDateString");
                    SharedPreferences sharedPreferences = detailActivity.getSharedPreferences("TTH_PREFS", 0);
                    Intrinsics.checkNotNullExpressionValue(sharedPreferences,
                            "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    Intrinsics.checkNotNullExpressionValue(editor, "settings.edit()");
                    editor.putString("LAST_PRO_DIALOG_SHOWN", currentDateString);
                    editor.commit();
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
                    "Can't querySkuDetailsAsync, responseCode: ").append(billingResult.a).toString());
            int responseCode = billingResult.a;
            if ((responseCode == -1) || responseCode == -3) {
                Log.d("DetailActivity", "Can't querySkuDetailsAsync, service disconnected. Trying to reconnect...");
                detailActivity.startBillingConnection();
            } else if (responseCode == 6) {
                Log.d("DetailActivity", new StringBuilder(
                        "Can't querySkuDetailsAsync, ERROR: ").append(billingResult.b).toString());
                CrashReporter.recordException(new Exception("onLoadProducts FAIL : " + billingResult.a));
            } else if (responseCode != 2) {
                CrashReporter.recordException(new Exception("onLoadProducts FAIL : " + billingResult.a));
            }
            ActivityDetailBinding buttonBinding = detailActivity.binding;
            if (buttonBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((ContentDetailBinding) buttonBinding.content).proButton.setVisibility(8);
            ActivityDetailBinding bannerBinding = detailActivity.binding;
            if (bannerBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((ContentDetailBinding) bannerBinding.content).proBanner.setVisibility(8);
            ActivityDetailBinding labelBinding = detailActivity.binding;
            if (labelBinding != null) {
                ((ContentDetailBinding) labelBinding.content).proLabel.setVisibility(8);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Task createTask(Object obj) {
        Task task;
        // Kind 5 subscribes to a topic; every other kind activates the fetched remote config.
        switch (this.kind) {
            default:
                RemoteConfig remoteConfig = (RemoteConfig) this.target;
                Void unused = (Void) obj;
                Task fetchedTask = remoteConfig.fetchedConfigs.get();
                Task activatedTask = remoteConfig.activatedConfigs.get();
                task = Tasks.whenAllComplete(fetchedTask, activatedTask).continueWithTask(remoteConfig.executor, new ActivateContinuation(remoteConfig, fetchedTask, activatedTask));
                break;
            case 5:
                String topic = (String) this.target;
                TopicsSubscriber subscriber = (TopicsSubscriber) obj;
                Objects.requireNonNull(subscriber);
                task = subscriber.scheduleOperation(new TopicOperation("S", topic));
                subscriber.startSyncIfNeeded();
                break;
        }
        return task;
    }

    @Override
    public final void onConfigChanged(Object obj) {
        Boolean isAppEnabled = (Boolean) obj;
        RemoteConfigManager.a((RemoteConfigManager) this.target, isAppEnabled);
    }

    @Override
    public final Object applyCursor(Object obj) {
        EventStore eventStore = (EventStore) this.target;
        Cursor cursor = (Cursor) obj;
        Objects.requireNonNull(eventStore);
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            String logSource = cursor.getString(1);
            eventStore.recordDropped(count, DroppedEvent.Reason.MESSAGE_TOO_OLD, logSource);
        }
        return null;
    }

    @Override
    public final void onDeferredReady(Provider provider) {
        DeferredNativeBridge deferredNativeActual = (DeferredNativeBridge) this.target;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        deferredNativeActual.nativeComponent.set((NativeComponent) provider.get());
    }

    @Override
    public final Object clearCachedState() {
        ((EventUploader) this.target).metricsStore.reset();
        return null;
    }

    @Override
    public final void onAllowMultiplePurchasesResult(com.android.billingclient.api.c_2 billingResult) {
        PurchaseActivity purchaseActivity = (PurchaseActivity) this.target;
        Intrinsics.checkNotNullParameter(purchaseActivity,
                "this$0");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        if (billingResult.a == 0) {
            Log.d("PurchaseActivity", new StringBuilder(
                    "AllowMultiplePurchases success, responseCode: ").append(billingResult.a).toString());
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
            if (!(activity == null || activity.isFinishing())) {
                try {
                    activity.runOnUiThread(new ToastRunnable(activity, toastText));
                } catch (Exception e) {
                    Log.e("Toaster", "Error to show toast in main thread (#2): " + e.getMessage(), e);
                }
            }
            FcmRegistrationIntentService.Companion.enqueueWork(purchaseActivity, new Intent());
            new Handler().postDelayed(new j1_2(purchaseActivity, 6), 1500L);
            return;
        }
        Log.d("PurchaseActivity", new StringBuilder(
                "Can't allowMultiplePurchases, responseCode: ").append(billingResult.a).toString());
        CrashReporter.recordException(new Exception("acknowledgePurchase FAIL : " + billingResult.a));
    }

    public ProPackCallbacks(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Rethrows checked exceptions (date parsing, package lookup) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
