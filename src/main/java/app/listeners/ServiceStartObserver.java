/*
 * Handles the Boolean result of a background operation for two hosts, chosen by kind. For the main
 * screen, a true result raises CountUpView.updateCounter and queues a widget refresh. It then
 * starts GoalRunningWorkService for the goal unless the service is already listed as running. A
 * false result makes the main screen show its goals. The other kind passes the fragment, its
 * dialog and the result to TabPagingHistoryFragment.onInsertResult.
 */
package app.listeners;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Iterator;

import app.goaldetail.history.TabPagingHistoryFragment;
import app.progress.GoalWithCounter;
import kotlin.jvm.internal.Intrinsics;
import tech.torbevik.countview.CountUpView;
import tech.torbevik.tth.app.architecture.ui.MainActivity;
import tech.torbevik.tth.app.services.GoalRunningWorkService;
import tech.torbevik.tth.app.services.WidgetUpdateJobIntentService;

/**
 * Kind 0 expects a MainActivity host, a GoalWithCounter extra and a Boolean obj. Other kinds expect
 * a TabPagingHistoryFragment host, a DialogInterface extra and a Boolean obj.
 */
public final class ServiceStartObserver implements androidx.lifecycle.Observer<Object> {
    public final int kind;
    public final Object host;
    public final Object extra;
    public ServiceStartObserver(Object host, Object extra, int kind) {
        this.kind = kind;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                Intrinsics.checkParameterIsNotNull((MainActivity) host, "this$0");
                Intrinsics.checkParameterIsNotNull((GoalWithCounter) extra, "$it");
                // Unboxes directly, so a null result throws NullPointerException.
                if ((Boolean) obj) {
                    CountUpView.updateCounter = true;
                    Log.e("TTH", "Update counter = true");
                    WidgetUpdateJobIntentService.Companion.enqueueUpdate((Context) host);
                    final Object systemService = (ActivityManager) ((Activity) host).getSystemService("activity");
                    Intrinsics.checkNotNull(systemService);
                    // Integer.MAX_VALUE asks for every running service the system reports, so the
                    // service is not missed because of a size limit.
                    final Iterator<ActivityManager.RunningServiceInfo> iterator = ((ActivityManager) systemService).getRunningServices(Integer.MAX_VALUE).iterator();
                    boolean running = false;
                    while (true) {
                        if (!iterator.hasNext()) {
                            running = false;
                            break;
                        }
                        // A match by fully qualified class name sets running and stops the loop;
                        // running out of entries leaves it false.
                        if (!Intrinsics.areEqual(GoalRunningWorkService.class.getName(), iterator.next().service.getClassName())) {
                            continue;
                        }
                        running = true;
                        break;
                    }
                    if (!running) {
                        Log.d("MainActivity", "GoalRunningWorkService will be started now.");
                        // Starts the service with the goal id from the GoalWithCounter extra, then
                        // returns so showGoals is not called.
                        GoalRunningWorkService.startGoalService((Context) host, ((GoalWithCounter) extra).getGoal().id);
                        return;
                    }
                    Log.d("MainActivity", "GoalRunningWorkService is already running...");
                    return;
                }
                ((MainActivity) host).showGoals();
                break;
            default:
                // The casts throw ClassCastException if host or extra has another type, and a null
                // obj reaches onInsertResult unchecked.
                TabPagingHistoryFragment.onInsertResult((TabPagingHistoryFragment) this.host, (DialogInterface) this.extra, (Boolean) obj);
                break;
        }

    }
}
