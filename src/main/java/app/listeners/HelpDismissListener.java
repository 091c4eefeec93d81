/*
 * A single shared listener, INSTANCE, whose click only dismisses the dialog; it has no state, so
 * many dialogs can share it.
 */
package app.listeners;

import android.content.DialogInterface;

import tech.torbevik.tth.app.architecture.ui.HelpActivity;

public final class HelpDismissListener implements DialogInterface.OnClickListener {
    public static final HelpDismissListener INSTANCE = new HelpDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int _list = HelpActivity.helpTipKey;
        dialog.dismiss();
    }
}
