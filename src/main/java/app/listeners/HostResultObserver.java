/*
 * Reacts to a LiveData result for one of four activity types, chosen by kind when the observer is
 * built. Each branch casts host and obj to that kind's types and then acts on them. A rollback
 * result shows a success or failure toast and ends the loading state. A detail Boolean enqueues a
 * widget update and stops GoalRunningWorkService if it is running. A goal count opens the start
 * screen below the limit, and otherwise logs analytics and shows the pro dialog. Any other kind
 * passes the list to showGoalChoices. Both fields are fixed, so one instance serves one host with
 * one kind.
 */
package app.listeners;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.toast.ToastRunnable;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;
import tech.torbevik.tth.R;
import tech.torbevik.tth.app.Application;
import tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity;
import tech.torbevik.tth.app.architecture.ui.DetailActivity;
import tech.torbevik.tth.app.architecture.ui.MainActivity;
import tech.torbevik.tth.app.architecture.ui.widgets.WidgetGoalSelectionActivity;
import tech.torbevik.tth.app.services.GoalRunningWorkService;
import tech.torbevik.tth.app.services.WidgetUpdateJobIntentService;

/**
 * `kind` selects the host type and the obj type. 0: BackupRestoreActivity with a Boolean rollback
 * result. 1: DetailActivity with a Boolean. 2: MainActivity with an Integer goal count. Any other
 * value: WidgetGoalSelectionActivity with a List of Goal.
 */
public final class HostResultObserver implements androidx.lifecycle.Observer<Object> {
    /**
     * Only 0, 1 and 2 are matched, so any other value, including a negative one, takes the default
     * branch.
     */
    public final int kind;
    /**
     * A host of the wrong class is not caught here; it throws ClassCastException at the first cast
     * in onChanged.
     */
    public final AppCompatActivity host;
    public HostResultObserver(AppCompatActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                // obj is cast before any check, so an obj of the wrong type throws
                // ClassCastException. A null obj passes the cast, but
                // checkExpressionValueIsNotNull then throws before the unboxing in the if.
                final Boolean rolledBack = (Boolean) obj;
                Intrinsics.checkParameterIsNotNull((BackupRestoreActivity) host, "this$0");
                Intrinsics.checkExpressionValueIsNotNull(rolledBack, "it");
                // True shows ROLLBACK_SUCCESS and false shows ROLLBACK_FAIL. setLoading(false)
                // runs afterwards in both cases, even when no toast could be shown.
                if (rolledBack) {
                    final String string = ((BackupRestoreActivity) host).getString(R.string.ROLLBACK_SUCCESS);
                    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.ROLLBACK_SUCCESS)");
                    // The toast goes to Application.currentActivity, which may not be the host. It
                    // is skipped silently when there is none or it is finishing. runOnUiThread
                    // lets this run from any thread.
                    final Activity currentActivity = Application.currentActivity;
                    if (currentActivity != null && !currentActivity.isFinishing()) {
                        try {
                            currentActivity.runOnUiThread(new ToastRunnable(currentActivity, string));
                        }
                        catch (Exception e) {
                            Log.e("Toaster", "Error to show toast in main thread (#2): " + e.getMessage(), e);
                        }
                    }
                }
                else {
                    final String string2 = ((BackupRestoreActivity) host).getString(R.string.ROLLBACK_FAIL);
                    Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.ROLLBACK_FAIL)");
                    final Activity currentActivity2 = Application.currentActivity;
                    if (currentActivity2 != null && !currentActivity2.isFinishing()) {
                        try {
                            currentActivity2.runOnUiThread(new ToastRunnable(currentActivity2, string2));
                        }
                        catch (Exception e2) {
                            Log.e("Toaster", "Error to show toast in main thread (#2): " + e2.getMessage(), e2);
                        }
                    }
                }
                ((BackupRestoreActivity) host).setLoading(false);
                break;
            case 1:
                final DetailActivity detailActivity = (DetailActivity) host;
                final Boolean success = (Boolean) obj;
                Intrinsics.checkParameterIsNotNull(detailActivity, "this$0");
                // A null obj throws NullPointerException when it is unboxed.
                if (success) {
                    // The widget update is queued before the service check, so it happens whether
                    // or not the service is running.
                    WidgetUpdateJobIntentService.Companion.enqueueUpdate(detailActivity);
                    // "activity" is the ACTIVITY_SERVICE name, and checkNotNull throws if the
                    // system returns no manager.
                    final ActivityManager activityManager = (ActivityManager) detailActivity.getSystemService("activity");
                    Intrinsics.checkNotNull(activityManager);
                    // Same running-service check as ServiceStartObserver kind 0.
                    final Iterator<ActivityManager.RunningServiceInfo> iterator = activityManager.getRunningServices(Integer.MAX_VALUE).iterator();
                    // running stays false unless some running service's class name equals
                    // GoalRunningWorkService's. The first match ends the loop.
                    boolean running = false;
                    while (iterator.hasNext()) {
                        if (Intrinsics.areEqual(GoalRunningWorkService.class.getName(), iterator.next().service.getClassName())) {
                            running = true;
                            break;
                        }
                    }
                    // This break leaves the whole switch, not only the if.
                    if (running) {
                        Log.d("DetailActivity", "PAUSE: GoalRunningWorkService will be stopped now.");
                        GoalRunningWorkService.stopGoalService(detailActivity);
                        // This break skips the "already stopped" log below.
                        break;
                    }
                    Log.d("DetailActivity", "PAUSE: GoalRunningWorkService is already stopped...");
                }
                // A false success does nothing: no widget update and no service check.
                break;
            case 2:
                // For example, a count of 2 opens the start screen and ends the switch. A count of
                // 3 or more logs analytics and shows the pro dialog.
                final Integer goalCount = (Integer) obj;
                Intrinsics.checkParameterIsNotNull((MainActivity) host, "this$0");
                Intrinsics.checkExpressionValueIsNotNull(goalCount, "count");
                // Without PRO only 3 goals can be added
                if (goalCount < 3) {
                    ((MainActivity)host).openStartActivity();
                    break;
                }
                // The analytics step is wrapped so that any failure only prints a stack trace, and
                // the pro dialog below is still shown.
                try {
                    // areEqual returns false for a missing setting (null), so the event is still
                    // logged in that case.
                    final boolean testLab = Intrinsics.areEqual("true", Settings.System.getString(((MainActivity) host).getContentResolver(), "firebase.test.lab"));
                    if (!testLab) {
                        final Bundle bundle = new Bundle();
                        // "term" records which action hit the limit.
                        bundle.putString("term", "A:Add new goal");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_PROPackNeeded");
                        FirebaseAnalytics.getInstance(((MainActivity) host)).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                }
                catch (Exception e3) {
                    e3.printStackTrace();
                }
                // The string resource must hold one format placeholder for the number that is
                // passed in below.
                final String string3 = ((MainActivity) host).getString(R.string.pro_feature_locked_max_goals);
                Intrinsics.checkExpressionValueIsNotNull(string3, "getString(R.string.pro_feature_locked_max_goals)");
                // The limit 3 is written into the message and must match the goalCount < 3 check above.
                // Arrays.copyOf with length 1 gives the same one-element array.
                final String format = String.format(string3, Arrays.copyOf(new Object[] { 3 }, 1));
                Intrinsics.checkExpressionValueIsNotNull(format, "format(format, *args)");
                ((MainActivity) host).showProDialog(format);
                break;
            default:
                // The list is a raw List with no element check; it is handed on exactly as the
                // LiveData delivered it.
                final List list = (List) obj;
                Intrinsics.checkParameterIsNotNull((WidgetGoalSelectionActivity) host, "this$0");
                Intrinsics.checkExpressionValueIsNotNull(list, "lst");
                ((WidgetGoalSelectionActivity)host).showGoalChoices((List) list);
                break;
        }
    }
}
