/*
 * Dialog button handler that only closes the dialog it is attached to. The two shared instances
 * are chosen by kind 0 or any other value, and both end in dismiss, so either can be reused for
 * any dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import app.goaldetail.history.TabPagingHistoryFragment;
import tech.torbevik.tth.app.architecture.ui.AboutActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public static final DismissClickListener DISMISS_ABOUT = new DismissClickListener(0);
    public static final DismissClickListener DISMISS_OTHER = new DismissClickListener(1);

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 0 takes the first branch and every other value takes the default one; the button
        // index passed as which is ignored.
        switch (kind) {
            case 0:
                int i = AboutActivity.CLASS_INIT;
                dialog.dismiss();
                break;
            default:
                TabPagingHistoryFragment.Companion companion = TabPagingHistoryFragment.Companion;
                dialog.dismiss();
                break;
        }
    }
}
