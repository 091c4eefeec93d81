/*
 * One click handler shared by several screens: the kind given at construction picks a branch, and
 * the target is cast to the screen type that branch expects. A mismatched pair therefore throws
 * ClassCastException on the first click. Most branches start another activity or call a method on
 * the target. The detail branch instead submits background work through the detail view model and
 * observes a new MutableLiveData for its result, and two branches log an analytics event before
 * acting.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import androidx.core.app.ActivityCompat;
import app.goaldetail.history.TabPagingHistoryFragment;
import app.progress.GoalWithCounter;
import kotlin.jvm.internal.Intrinsics;
import app.viewmodel.CheckMaxRunningGoalsTask;
import app.viewmodel.DetailViewModel;
import app.viewmodel.PauseDetailCounterTask;
import androidx.core.content.ContextCompat;
import crash.CrashReporter;
import executor.BackgroundExecutor;
import app.pro.ProStatus;
import tech.torbevik.tth.app.architecture.ui.AboutActivity;
import tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity;
import tech.torbevik.tth.app.architecture.ui.DetailActivity;
import tech.torbevik.tth.app.architecture.ui.HelpActivity;
import tech.torbevik.tth.app.architecture.ui.MainActivity;
import tech.torbevik.tth.app.architecture.ui.SplashActivity;
import tech.torbevik.tth.app.architecture.ui.StartActivity;
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Starts true so that only the backup branch can clear it; the other branches never read
        // it.
        boolean granted = true;
        switch (kind) {
            case 0:
                Context aboutActivity = (AboutActivity)target;
                int i = AboutActivity.CLASS_INIT;
                Intrinsics.checkNotNullParameter(aboutActivity, "this$0");
                Intent intent1 = new Intent(aboutActivity, PurchaseActivity.class);
                // The purchase screen receives the extra Origin with the value About.
                intent1.putExtra("Origin", "About");
                aboutActivity.startActivity(intent1);
                break;
            // From API 29 on, the permission check is skipped, granted stays true and storage work
            // starts at once.
            case 1:
                BackupRestoreActivity backupActivity = (BackupRestoreActivity)target;
                int i1 = BackupRestoreActivity.CLASS_INIT;
                Intrinsics.checkNotNullParameter(backupActivity, "this$0");
                // Any nonzero result counts as not granted. In that case only the request is made,
                // with code 456, and storage work does not start from this click.
                // The permission is asked only below API 29 (the manifest declares it up to API 28).
                if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(backupActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    granted = false;
                    ActivityCompat.requestPermissions(backupActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, BackupRestoreActivity.STORAGE_PERMISSION_REQUEST_CODE);
                }
                if (granted) {
                    backupActivity.proceedWithStorage();
                }
                break;
            case 2:
                DetailActivity detailActivity = (DetailActivity)target;
                List<String> lst1 = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(detailActivity, "this$0");
                // detailViewModel is a late-initialised property: reading it before the activity
                // sets it throws UninitializedPropertyAccessException, and each later read repeats
                // the same check.
                DetailViewModel detailViewModel = detailActivity.detailViewModel;
                if (detailViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("detailViewModel");
                    throw null;
                }
                // Without an active goal loaded, the click is reported as a non-fatal exception
                // and nothing else happens.
                if (detailViewModel.hasActiveCounter()) {
                    DetailViewModel detailViewModel2 = detailActivity.detailViewModel;
                    if (detailViewModel2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("detailViewModel");
                        throw null;
                    }
                    GoalWithCounter timeCalculator = (GoalWithCounter) detailViewModel2.activeGoal.getValue();
                    Intrinsics.checkNotNull(timeCalculator);
                    // A null counter takes the path through the max-running-goals check; a
                    // non-null counter takes the pause task path.
                    if (timeCalculator.counter == null) {
                        DetailViewModel detailViewModel3 = detailActivity.detailViewModel;
                        if (detailViewModel3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("detailViewModel");
                            throw null;
                        }
                        MutableLiveData maxRunningCheck;
                        // The LiveData is created and the task submitted while holding the view
                        // model's monitor. A value posted before observe is called is not lost,
                        // because LiveData delivers its latest value to a newly active observer.
                        synchronized (detailViewModel3) {
                            maxRunningCheck = new MutableLiveData<>();
                            // Pro users skip the background check and get TRUE posted directly.
                            if (ProStatus.isPro) {
                                maxRunningCheck.postValue(Boolean.TRUE);
                            } else {
                                BackgroundExecutor.execute(new CheckMaxRunningGoalsTask(detailViewModel3, maxRunningCheck));
                            }
                        }
                        // DetailStateObserver kind 0 handles the check result and is bound to the
                        // activity's lifecycle, so it stops receiving once the activity is
                        // destroyed.
                        maxRunningCheck.observe(detailActivity, new DetailStateObserver(detailActivity, 0));
                    } else {
                        DetailViewModel detailViewModel4 = detailActivity.detailViewModel;
                        if (detailViewModel4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("detailViewModel");
                            throw null;
                        }
                        MutableLiveData pauseResult;
                        synchronized (detailViewModel4) {
                            pauseResult = new MutableLiveData<>();
                            BackgroundExecutor.execute(new PauseDetailCounterTask(detailViewModel4, pauseResult));
                        }
                        // HostResultObserver kind 1 handles the pause result under the same
                        // lifecycle binding.
                        pauseResult.observe(detailActivity, new HostResultObserver(detailActivity, 1));
                    }
                } else {
                    CrashReporter.recordException(new Exception("Model is not loaded to Play OR Pause."));
                }
                break;
            case 3:
                HelpActivity helpActivity = (HelpActivity)target;
                int i2 = HelpActivity.CLASS_INIT;
                Intrinsics.checkNotNullParameter(helpActivity, "this$0");
                // The base context only supplies the package for the explicit Intent; the launch
                // itself goes through the help activity.
                helpActivity.startActivity(new Intent(helpActivity.getBaseContext(), AboutActivity.class));
                break;
            case 4:
                MainActivity mainActivity = (MainActivity)target;
                List<String> lst = MainActivity.productIds;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Restarts the app to finish installing a downloaded update.
                mainActivity.getAppUpdateManager().completeUpdate();
                break;
            case 5:
                SplashActivity splashActivity = (SplashActivity)target;
                byte[] btArray = SplashActivity.BYTE_DATA;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // Cleared before proceed is called, so proceed sees the splash as no longer
                // waiting.
                splashActivity.isWaiting = false;
                splashActivity.proceed();
                break;
            case 6:
                StartActivity startActivity = (StartActivity)target;
                int i3 = StartActivity.CLASS_INIT;
                Intrinsics.checkNotNullParameter(startActivity, "this$0");
                try {
                    // Analytics are skipped on Firebase Test Lab devices
                    if (!Intrinsics.areEqual("true", Settings.System.getString(startActivity.getContentResolver(), "firebase.test.lab"))) {
                        // The event is logged as SELECT_CONTENT, with item_name naming the help
                        // button click.
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("item_name", "ACTION_StartHelpButton_Clicked");
                        FirebaseAnalytics.getInstance(startActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle2);
                    }
                } catch (Exception exception2) {
                    exception2.printStackTrace();
                }
                startActivity.openHelp();
                break;
            default:
                TabPagingHistoryFragment fragment = (TabPagingHistoryFragment)target;
                TabPagingHistoryFragment.Companion companion = TabPagingHistoryFragment.Companion;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // requireContext throws if the fragment is not attached to a context.
                Context context = fragment.requireContext();
                try {
                    // Uses the same Test Lab guard and swallow-on-failure as kind 6, so
                    // showProDialog is reached even if logging throws.
                    if (!Intrinsics.areEqual("true", Settings.System.getString(context.getContentResolver(), "firebase.test.lab"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("term", "A:Manual insert comment");
                        bundle.putString("item_name", "ACTION_PROPackNeeded");
                        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                TabPagingHistoryFragment.showProDialog(fragment);
                break;
        }
    }

    /**
     * The pairing of target and kind must match one of the branches in onClick.
     */
    public ViewClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
