/*
 * Provides two shared dialog listeners: helpDismiss with mode 0 and defaultDismiss with mode 1.
 * Both branches only dismiss the dialog, so the two behave the same.
 */
package app.listeners;

import android.content.DialogInterface;

import tech.torbevik.tth.app.architecture.ui.HelpActivity;
import app.goal.ui.CounterViewHolder;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * Shared instances hold no state beyond mode, so one object can serve many dialogs.
     */
    public static final DismissDialogListener helpDismiss = new DismissDialogListener(0);
    public static final DismissDialogListener defaultDismiss = new DismissDialogListener(1);

    public final int mode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                int _list = HelpActivity.helpTipKey;
                dialog.dismiss();
                return;
            default:
                int _list1 = CounterViewHolder.NONE;
                dialog.dismiss();
        }
    }

    public DismissDialogListener(int mode) {
        this.mode = mode;
    }
}
