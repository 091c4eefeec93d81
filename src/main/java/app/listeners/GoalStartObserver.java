/*
 * Reacts to Boolean results of background work on two screens, chosen by kind. Kind 0 receives the
 * backup result that ViewClickHandler's action 0 observes and hands it to an ActionRunnable on the
 * UI thread. Any other kind receives the outcome of starting a goal on the start screen. A failure
 * is reported, and a success optionally opens the main screen before closing the start screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import app.database.ActionRunnable;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;
import crash.CrashReporter;
import tech.torbevik.tth.R;
import tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity;
import tech.torbevik.tth.app.architecture.ui.MainActivity;
import tech.torbevik.tth.app.architecture.ui.StartActivity;

public final class GoalStartObserver implements androidx.lifecycle.Observer<Object> {
    public final int kind;
    public final AppCompatActivity host;
    public GoalStartObserver(AppCompatActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                final Activity _this = (BackupRestoreActivity) host;
                final Boolean success = (Boolean) obj;
                Intrinsics.checkParameterIsNotNull(_this, "this$0");
                // Unlike the other branch, the value is passed on without a null check;
                // ActionRunnable mode 4 decides what to do with it.
                _this.runOnUiThread(new ActionRunnable(success, _this,4));
                break;
            default:
                final StartActivity _this2 = (StartActivity) host;
                final Boolean result = (Boolean) obj;
                Intrinsics.checkParameterIsNotNull(_this2, "this$0");
                Intrinsics.checkExpressionValueIsNotNull(result, "result");
                if (!result) {
                    CrashReporter.recordException(new Exception("Some error occurred starting a goal."));
                    // On failure the start screen stays open and only a crash report is recorded.
                    return;
                }
                if (_this2.openMainOnSuccess) {
                    _this2.startActivity(new Intent(_this2.getBaseContext(), MainActivity.class));
                    // overridePendingTransition has to follow startActivity for the fade to apply
                    // to that transition.
                    _this2.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                // Reached on every successful result, whether or not the main screen was opened.
                _this2.finish();
                break;
        }
    }
}
