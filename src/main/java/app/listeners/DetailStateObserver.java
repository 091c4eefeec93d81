/*
 * Reacts to Boolean LiveData on the detail screen. When mode 0 sees true, it starts
 * PlayDetailCounterTask on BackgroundExecutor with a fresh MutableLiveData, then observes that
 * LiveData with a mode 1 instance bound to the activity's lifecycle. When mode 0 sees false, it
 * logs an analytics event and shows a non-cancelable dialog about the pro feature. The mode 1
 * instance, on true, queues a widget update and starts GoalRunningWorkService for the active goal,
 * unless that service already appears in the running-services list.
 */
package app.listeners;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import tech.torbevik.tth.R;
import tech.torbevik.tth.app.architecture.ui.DetailActivity;
import executor.BackgroundExecutor;
import app.dialog.SafeAlertDialogBuilder;
import app.progress.GoalWithCounter;
import tech.torbevik.tth.app.services.GoalRunningWorkService;
import tech.torbevik.tth.app.services.WidgetUpdateJobIntentService;
import kotlin.jvm.internal.Intrinsics;
import app.viewmodel.DetailViewModel;
import app.viewmodel.PlayDetailCounterTask;

/**
 * Observes Boolean LiveData for DetailActivity. Mode 0 reacts to whether another goal may run. Any
 * other mode observes the LiveData handed to PlayDetailCounterTask.
 */
public final class DetailStateObserver implements Observer {
    /**
     * The value 0 handles the first LiveData; every other value handles the task's result
     * LiveData.
     */
    public final int mode;
    public final DetailActivity activity;

    @Override
    public final void onChanged(Object t) {
        switch (mode) {
            case 0:
                var activity = this.activity;
                Boolean allowed = (Boolean) t;
                List<String> _list = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A null value throws here, before the unboxing in the if below.
                Intrinsics.checkNotNullExpressionValue(allowed, "allowed");
                if (allowed) {
                    DetailViewModel _detailViewModel = activity.detailViewModel;
                    if (_detailViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("detailViewModel");
                        throw null;
                    }
                    MutableLiveData counterData;
                    // The new LiveData is created and the task submitted while holding the view
                    // model's monitor, so this step is serialized against other code that locks
                    // the same object.
                    synchronized (_detailViewModel) {
                        counterData = new MutableLiveData<>();
                        // PlayDetailCounterTask gets the view model and the LiveData it reports
                        // to. The mode 1 observer below handles whatever the task posts.
                        BackgroundExecutor.execute(new PlayDetailCounterTask(_detailViewModel, counterData));
                    }
                    // Observing with the activity as owner binds the mode 1 observer to the
                    // activity's lifecycle, so LiveData stops delivering once the activity is
                    // destroyed.
                    counterData.observe(activity, new DetailStateObserver(activity, 1));
                } else {
                    try {
                        // Analytics failures are caught and printed, so the dialog below is still
                        // shown.
                        if (!Intrinsics.areEqual("true", Settings.System.getString(activity.getContentResolver(), "firebase.test.lab"))) {
                            Bundle item = new Bundle();
                            item.putString("term", "A:Running goals in parallel");
                            item.putString("item_name", "ACTION_PROPackNeeded");
                            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String message = activity.getString(R.string.pro_feature_locked_max_goals_running_in_parallel_one);
                    Intrinsics.checkNotNullExpressionValue(message, "when(GlobalVariables.DEF\u2026                        }");
                    String title = new StringBuilder().append(' ').append(activity.getString(R.string.get_pro)).toString();
                    int icon = R.drawable.ic_padlock;
                    // The dialog is kept in activity.dialog and cannot be cancelled by back or an
                    // outside touch, so the user must pick a button.
                    activity.dialog = new SafeAlertDialogBuilder(activity)
                            .setTitle(title)
                            .setCancelable(false)
                            .setMessage(message)
                            .setIcon(icon)
                            .setPositiveButton(R.string.btn_know_more, new DetailDialogClickListener(activity, 1))
                            .setNegativeButton(R.string.answer_later, new NotificationSettingsClickListener(activity, 1))
                            .show();
                }
                return;
            default:
                var active = this.activity;
                Boolean status = (Boolean) t;
                List<String> _list1 = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(active, "this$0");
                // A false status does nothing in this branch, and a null status throws on
                // unboxing.
                if (status) {
                    // The widget update is queued on every true value, whether or not the service
                    // is started.
                    WidgetUpdateJobIntentService.enqueueUpdate(active);
                    // Check if GoalRunningWorkService is running
                    var manager = (ActivityManager) active.getSystemService(Context.ACTIVITY_SERVICE);
                    Intrinsics.checkNotNull(manager);

                    boolean serviceRunning = false;
                    // Scans up to Integer.MAX_VALUE entries and stops at the first whose class
                    // name equals GoalRunningWorkService.
                    for (var service : manager.getRunningServices(Integer.MAX_VALUE)) {
                        if (Intrinsics.areEqual(GoalRunningWorkService.class.getName(), service.service.getClassName())) {
                            serviceRunning = true;
                            break;
                        }
                    }

                    // Starting it only when absent avoids a second start while it runs. The goal
                    // id comes from activeGoal, which must hold a value here.
                    if (!serviceRunning) {
                        Log.d("DetailActivity", "GoalRunningWorkService will be started now.");
                        // ServiceLauncher is the static holder whose startGoalService takes a
                        // context and a goal id.
                        GoalRunningWorkService.ServiceLauncher companion = GoalRunningWorkService.ServiceLauncher;
                        DetailViewModel detailViewModel = active.detailViewModel;
                        if (detailViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("detailViewModel");
                            throw null;
                        }
                        Object value = detailViewModel.activeGoal.getValue();
                        Intrinsics.checkNotNull(value);
                        companion.startGoalService(active, ((GoalWithCounter) value).getGoal().id);
                    } else {
                        Log.d("DetailActivity", "GoalRunningWorkService is already running...");
                    }
                }
        }
    }

    public DetailStateObserver(DetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
