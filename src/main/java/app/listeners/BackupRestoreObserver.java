/*
 * Reacts to Boolean LiveData results on the backup-restore screen and chains the restore work,
 * choosing its role by kind. With kind 0 the value says whether a chosen backup is valid. A valid
 * backup starts RestoreDbTask on BackgroundExecutor and registers a kind 1 observer on a new
 * LiveData for its result. An invalid one shows a toast and clears loading. Any other kind
 * receives the restore result: success shows a toast and clears loading, while failure shows a
 * toast, keeps loading on and starts RollbackDbTask, whose result goes to HostResultObserver. Both
 * paths read activity.backupRestoreViewModel, which must be set before any value arrives.
 */
package app.listeners;

import android.app.Activity;
import android.util.Log;

import app.toast.ToastRunnable;
import kotlin.jvm.internal.Intrinsics;
import app.viewmodel.BackupRestoreViewModel;
import app.viewmodel.RestoreDbTask;
import app.viewmodel.RollbackDbTask;
import executor.BackgroundExecutor;
import tech.torbevik.tth.R;
import tech.torbevik.tth.app.Application;
import tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity;

public final class BackupRestoreObserver implements androidx.lifecycle.Observer<Object> {
    /**
     * Selects the branch in onChanged: 0 handles the validity check, and every other value handles
     * the restore outcome.
     */
    public final int kind;
    public final BackupRestoreActivity activity;
    public BackupRestoreObserver(BackupRestoreActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                final Boolean backupValid = (Boolean) obj;
                Intrinsics.checkParameterIsNotNull(activity, "this$0");
                // A null value throws here, before the unboxing in the if below would throw a
                // NullPointerException.
                Intrinsics.checkExpressionValueIsNotNull(backupValid, "it");
                if (backupValid) {
                    final BackupRestoreViewModel backupRestoreViewModel = activity.backupRestoreViewModel;
                    if (backupRestoreViewModel == null) {
                        Intrinsics.throwUninitializedProperty("backupRestoreViewModel");
                        throw null;
                    }
                    // A fresh LiveData for each restore keeps this result apart from earlier runs.
                    // It is observed only after the task is queued, but LiveData still hands a
                    // value set before observe to the new observer once it is active.
                    final androidx.lifecycle.MutableLiveData<Boolean> restoreResult = new androidx.lifecycle.MutableLiveData<>();
                    BackgroundExecutor.execute(new RestoreDbTask(restoreResult, backupRestoreViewModel));
                    BackupRestoreActivity _this = activity;
                    // The observer is bound to the activity's lifecycle, so it is removed when the
                    // activity is destroyed and no result reaches a destroyed screen.
                    restoreResult.observe(_this, new BackupRestoreObserver(_this, 1));
                }
                else {
                    final String string = activity.getString(R.string.INVALID_BK_FILE);
                    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.INVALID_BK_FILE)");
                    // The toast goes to whatever activity Application.currentActivity holds, which
                    // need not be this one. It is skipped when that is null or finishing, and an
                    // exception while posting it is only logged.
                    final Activity currentActivity = Application.currentActivity;
                    if (currentActivity != null && !currentActivity.isFinishing()) {
                        try {
                            currentActivity.runOnUiThread(new ToastRunnable(currentActivity, string));
                        }
                        catch (Exception e) {
                            Log.e("Toaster", "Error to show toast in main thread (#2): " + e.getMessage(), e);
                        }
                    }
                    // Loading ends here because no restore is started for an invalid file.
                    activity.setLoading(false);
                }
                break;
            default:
                final Boolean restored = (Boolean) obj;
                Intrinsics.checkParameterIsNotNull(activity, "this$0");
                // Reached with kind 1 from the restore step above; the same null check guards the
                // unboxing.
                Intrinsics.checkExpressionValueIsNotNull(restored, "it");
                if (restored) {
                    final String string2 = activity.getString(R.string.RESTORE_SUCCESS);
                    Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.RESTORE_SUCCESS)");
                    final Activity currentActivity2 = Application.currentActivity;
                    if (currentActivity2 != null && !currentActivity2.isFinishing()) {
                        try {
                            currentActivity2.runOnUiThread(new ToastRunnable(currentActivity2, string2));
                        }
                        catch (Exception e2) {
                            Log.e("Toaster", "Error to show toast in main thread (#2): " + e2.getMessage(), e2);
                        }
                    }
                    // Loading is cleared only on success; the failure branch below leaves it on
                    // while the rollback runs.
                    activity.setLoading(false);
                }
                else {
                    final String string3 = activity.getString(R.string.RESTORE_FAIL);
                    Intrinsics.checkExpressionValueIsNotNull(string3, "getString(R.string.RESTORE_FAIL)");
                    final Activity currentActivity3 = Application.currentActivity;
                    if (currentActivity3 != null && !currentActivity3.isFinishing()) {
                        try {
                            currentActivity3.runOnUiThread(new ToastRunnable(currentActivity3, string3));
                        }
                        catch (Exception e3) {
                            Log.e("Toaster", "Error to show toast in main thread (#2): " + e3.getMessage(), e3);
                        }
                    }
                    // A failed restore rolls the database back
                    activity.setLoading(true);
                    // The view model is read from the activity again here, so it must still be set
                    // when the restore result arrives.
                    final BackupRestoreViewModel backupRestoreViewModel2 = activity.backupRestoreViewModel;
                    if (backupRestoreViewModel2 == null) {
                        Intrinsics.throwUninitializedProperty("backupRestoreViewModel");
                        throw null;
                    }
                    final androidx.lifecycle.MutableLiveData<Boolean> rollbackResult = new androidx.lifecycle.MutableLiveData<>();
                    BackgroundExecutor.execute(new RollbackDbTask(rollbackResult, backupRestoreViewModel2));
                    BackupRestoreActivity _this = activity;
                    // HostResultObserver kind 0 shows the rollback outcome and clears loading.
                    rollbackResult.observe(_this, new HostResultObserver(_this, 0));
                }
                break;
        }
    }
}
