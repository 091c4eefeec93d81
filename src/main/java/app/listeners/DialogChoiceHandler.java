/*
 * Handles the positive button of two dialogs and chooses by action which host activity to cast to.
 * Action 0 treats the host as the backup-restore screen: it logs an analytics event, dismisses the
 * dialog and opens the purchase screen tagged with its origin. Any other action treats the host as
 * the main screen. It opens a share chooser for a plain-text app message, logs the share and
 * raises the static CountUpView.updateCounter flag.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;
import tech.torbevik.countview.CountUpView;
import tech.torbevik.tth.R;
import tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity;
import tech.torbevik.tth.app.architecture.ui.MainActivity;
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity;

public final class DialogChoiceHandler implements DialogInterface.OnClickListener {
    /**
     * Must match the host's real type: 0 needs a BackupRestoreActivity and anything else a
     * MainActivity, or the cast in onClick throws ClassCastException.
     */
    public final int action;
    public final AppCompatActivity host;
    public DialogChoiceHandler(AppCompatActivity host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                final BackupRestoreActivity backupActivity = (BackupRestoreActivity) host;
                Intrinsics.checkParameterIsNotNull(backupActivity, "this$0");
                // Analytics are skipped on Firebase Test Lab devices
                try {
                    // Intrinsics.areEqual is null-safe, so a missing setting counts as not Test
                    // Lab. Any exception from the lookup or the logging is printed and swallowed,
                    // so the dialog action still runs.
                    final boolean testLab = Intrinsics.areEqual("true", Settings.System.getString(backupActivity.getContentResolver(), "firebase.test.lab"));
                    if (!testLab) {
                        final Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_PROPackNeeded_OK");
                        FirebaseAnalytics.getInstance(backupActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                final Intent intent = new Intent(backupActivity, PurchaseActivity.class);
                // Labels the launch with the screen it came from; DialogClickHandler passes a
                // different Origin value for the widget goal screen.
                intent.putExtra("Origin", "Backup/Restore");
                backupActivity.startActivity(intent);
                break;
            default:
                final MainActivity mainActivity = (MainActivity) host;
                Intrinsics.checkParameterIsNotNull(mainActivity, "this$0");
                final Intent intent2 = new Intent();
                intent2.setAction("android.intent.action.SEND");
                // The subject is built as the simple app name, a colon and a space, then the main
                // title.
                intent2.putExtra("android.intent.extra.SUBJECT", mainActivity.getString(R.string.app_name_simple) + ": " + mainActivity.getString(R.string.main_title));
                intent2.putExtra("android.intent.extra.TEXT", mainActivity.getString(R.string.share_app_extra_text));
                intent2.setType("text/plain");
                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Wrapping the intent in createChooser shows the share picker on each use instead
                // of going to a remembered default app.
                mainActivity.startActivity(Intent.createChooser(intent2, mainActivity.getString(R.string.share)));
                try {
                    final boolean testLab2 = Intrinsics.areEqual("true", Settings.System.getString(mainActivity.getContentResolver(), "firebase.test.lab"));
                    if (!testLab2) {
                        final Bundle bundle2 = new Bundle();
                        bundle2.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_ShareApp");
                        FirebaseAnalytics.getInstance(mainActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle2);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Raised as soon as the chooser is started, whether or not the user goes on to
                // share.
                CountUpView.updateCounter = true;
                Log.e("TTH", "Update counter = true");
                break;
        }
    }
}
