/*
 * Click handler that with action 0 starts a database backup for the backup-restore screen and with
 * any other action delegates to StartActivity.onStartClick. The backup path turns loading on and
 * runs BackupDbTask on BackgroundExecutor with a new LiveData. GoalStartObserver kind 0 then picks
 * up the Boolean result on the activity's lifecycle.
 */
package app.listeners;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.viewmodel.BackupDbTask;
import app.viewmodel.BackupRestoreViewModel;
import androidx.appcompat.app.AppCompatActivity;
import executor.BackgroundExecutor;
import tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity;
import tech.torbevik.tth.app.architecture.ui.StartActivity;

public final class ViewClickHandler implements View.OnClickListener {
    public final int action;
    public final AppCompatActivity host;
    public ViewClickHandler(AppCompatActivity host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                final BackupRestoreActivity _this = (BackupRestoreActivity) host;
                Intrinsics.checkParameterIsNotNull(_this, "this$0");
                // Loading is turned on before the task is queued and is never cleared in this
                // class; handling the result is left to the observer.
                _this.setLoading(true);
                final BackupRestoreViewModel backupRestoreViewModel = _this.backupRestoreViewModel;
                if (backupRestoreViewModel == null) {
                    Intrinsics.throwUninitializedProperty("backupRestoreViewModel");
                    throw null;
                }
                final androidx.lifecycle.MutableLiveData<Boolean> result = new androidx.lifecycle.MutableLiveData<>();
                BackgroundExecutor.execute(new BackupDbTask(result, backupRestoreViewModel));
                // A value set before this call still reaches the observer once the activity is
                // active, because LiveData delivers its latest value to new observers.
                result.observe(_this, new GoalStartObserver(_this, 0));
                break;
            default:
                StartActivity.onStartClick((StartActivity) host);
                break;

        }
    }
}
