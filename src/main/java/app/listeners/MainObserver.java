/*
 * Observes two LiveData streams for the main screen, chosen by kind. Kind 0 receives the goal list
 * and hands it to the activity for binding; any other kind receives a Boolean flag. When the flag
 * is true, it marks counters for update, enqueues a widget refresh and stops the goal running
 * service if the activity manager lists it as running. When the flag is false, it asks the
 * activity to show its goals.
 */
package app.listeners;

import android.app.ActivityManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import app.progress.GoalWithCounter;
import kotlin.jvm.internal.Intrinsics;
import tech.torbevik.countview.CountUpView;
import tech.torbevik.tth.app.architecture.ui.MainActivity;
import tech.torbevik.tth.app.services.GoalRunningWorkService;
import tech.torbevik.tth.app.services.WidgetUpdateJobIntentService;

public final class MainObserver implements androidx.lifecycle.Observer<Object> {
    public final int kind;
    public final MainActivity activity;

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                MainActivity activity = this.activity;
                // Unchecked cast: for kind 0 the observed LiveData must emit a List of
                // GoalWithCounter, and a null list fails the check below and throws.
                List<GoalWithCounter> goals = (List<GoalWithCounter>) obj;
                List<String> productIds = MainActivity.productIds;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullExpressionValue(goals, "lst");
                activity.bindGoalList(goals);
                break;
            default:
                MainActivity activity2 = this.activity;
                Boolean paused = (Boolean) obj;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                if (paused) {
                    CountUpView.Companion companion = CountUpView.Companion;
                    // This is a static flag on CountUpView, so it is set for every counter view
                    // before the widget refresh is queued.
                    CountUpView.updateCounter = true;
                    Log.e("TTH", "Update counter = true");
                    WidgetUpdateJobIntentService.enqueueUpdate(activity2);
                    Object systemService = activity2.getSystemService("activity");
                    Intrinsics.checkNotNull(systemService);
                    // Look for a running GoalRunningWorkService among the active services
                    boolean running = false;
                    // Passing Integer.MAX_VALUE asks for every entry the system is willing to
                    // return, so the search is not cut short by a small limit.
                    Iterator<ActivityManager.RunningServiceInfo> it = ((ActivityManager) systemService).getRunningServices(Integer.MAX_VALUE).iterator();
                    while (true) {
                        if (it.hasNext()) {
                            ActivityManager.RunningServiceInfo serviceInfo = it.next();
                            // The match compares fully qualified class names, and the loop stops
                            // at the first entry for GoalRunningWorkService.
                            if (Intrinsics.areEqual(GoalRunningWorkService.class.getName(), serviceInfo.service.getClassName())) {
                                running = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (running) {
                        Log.d("MainActivity", "PAUSE: GoalRunningWorkService will be stopped now.");
                        GoalRunningWorkService.stopGoalService(activity2);
                    } else {
                        Log.d("MainActivity", "PAUSE: GoalRunningWorkService is already stopped...");
                    }
                } else {
                    List<String> productIds2 = MainActivity.productIds;
                    activity2.showGoals();
                }
                break;
        }
    }

    public MainObserver(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }
}
