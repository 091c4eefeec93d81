/*
 * Builds and shows the unlicensed-app dialog for the splash screen, with a retry or restore-access
 * button and a quit button.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;

import kotlin.jvm.internal.Intrinsics;
import tech.torbevik.tth.R;
import tech.torbevik.tth.app.architecture.ui.SplashActivity;

public final class LicenseDialogRunnable implements Runnable {
    public final SplashActivity activity;
    public final boolean retry;
    public LicenseDialogRunnable(SplashActivity activity, boolean retry) {
        this.activity = activity;
        this.retry = retry;
    }

    @Override
    public final void run() {
        final SplashActivity activity = this.activity;
        final boolean retry = this.retry;
        // The activity must be non-null, or this check throws before any dialog is built.
        Intrinsics.checkParameterIsNotNull(activity, "this$0");
        // `retry` picks both the body text and the positive button label, and is passed on to
        // RatingDialogClickListener. Quit uses DialogClickHandler action 2, which finishes the
        // splash.
        final Dialog create = new AlertDialog.Builder(activity).setTitle(R.string.lvl_unlicensed_dialog_title)
                .setMessage(retry ? R.string.lvl_unlicensed_dialog_retry_body : R.string.lvl_unlicensed_dialog_body)
                .setPositiveButton(retry ? R.string.lvl_btn_retry : R.string.lvl_restore_access_button, new RatingDialogClickListener(retry, activity))
                .setNegativeButton(R.string.lvl_btn_quit, new DialogClickHandler(activity, 2)).create();
        // The string is only the message used if create returned null; it has no effect on the
        // dialog.
        Intrinsics.checkExpressionValueIsNotNull(create, "fun createLVLDialog(id: \u2026finish() }.create()\n    }");
        // Dialog.show needs a thread with a Looper, normally the UI thread, so this runnable has
        // to be run there.
        create.show();
    }
}
