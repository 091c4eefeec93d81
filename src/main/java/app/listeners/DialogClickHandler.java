/*
 * Dispatches a dialog button press to one of five outcomes selected by action, each bound to a
 * specific host activity type. Action 0 logs a cancelled pro-pack prompt on the backup screen and
 * closes that screen unless ProStatus.isPro is set. Action 1 logs a cancelled share on the main
 * screen and raises CountUpView.updateCounter. Action 2 closes the splash screen, and action 3
 * records in shared preferences that the welcome dialog was seen. Every other value logs
 * acceptance on the widget goal screen, opens the purchase screen and closes the widget screen.
 * Analytics errors are swallowed so the rest of each branch still runs.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;
import app.pro.ProStatus;
import tech.torbevik.countview.CountUpView;
import tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity;
import tech.torbevik.tth.app.architecture.ui.MainActivity;
import tech.torbevik.tth.app.architecture.ui.SplashActivity;
import tech.torbevik.tth.app.architecture.ui.StartActivity;
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity;
import tech.torbevik.tth.app.architecture.ui.widgets.WidgetGoalSelectionActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch and with it the cast: 0 BackupRestoreActivity, 1 MainActivity, 2
     * SplashActivity, 3 StartActivity, and any other value WidgetGoalSelectionActivity. A
     * mismatched host throws ClassCastException.
     */
    public final int action;
    public final AppCompatActivity host;
    public DialogClickHandler(AppCompatActivity host, int action) {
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
                    // A null setting compares unequal to "true", so devices without it log the
                    // event normally.
                    final boolean testLab = Intrinsics.areEqual("true", Settings.System.getString(backupActivity.getContentResolver(), "firebase.test.lab"));
                    if (!testLab) {
                        final Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_PROPackNeeded_Cancelled");
                        FirebaseAnalytics.getInstance(backupActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                // Only non-pro users leave the backup screen; ProStatus.isPro is a static flag
                // read at the moment of the click.
                if (!ProStatus.isPro) {
                    backupActivity.finish();
                }
                break;
            case 1:
                final MainActivity mainActivity = (MainActivity) host;
                Intrinsics.checkParameterIsNotNull(mainActivity, "this$0");
                try {
                    // Same Test Lab guard as action 0, here with the cancelled-share event name.
                    final boolean testLab = Intrinsics.areEqual("true", Settings.System.getString(mainActivity.getContentResolver(), "firebase.test.lab"));
                    if (!testLab) {
                        final Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_ShareApp_Cancelled");
                        FirebaseAnalytics.getInstance(mainActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flag is raised on cancel as well, matching the share branch of
                // DialogChoiceHandler.
                CountUpView.updateCounter = true;
                Log.e("TTH", "Update counter = true");
                break;
            case 2:
                final SplashActivity splashActivity = (SplashActivity) host;
                Intrinsics.checkParameterIsNotNull(splashActivity, "this$0");
                // LicenseDialogRunnable wires this branch to its quit button, so quitting the
                // unlicensed dialog ends the splash activity.
                splashActivity.finish();
                break;
            case 3:
                final StartActivity startScreen = (StartActivity) host;
                Intrinsics.checkParameterIsNotNull(startScreen, "this$0");
                final Context applicationContext = startScreen.getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
                final SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE);
                Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                final SharedPreferences.Editor edit = sharedPreferences.edit();
                Intrinsics.checkExpressionValueIsNotNull(edit, "settings.edit()");
                edit.putBoolean("TTH_WELCOME_DIALOG_SHOWN", true);
                // commit writes synchronously on this thread and returns whether it succeeded.
                // That result is ignored, so a failed write goes unnoticed.
                edit.commit();
                dialog.dismiss();
                break;
            default:
                final WidgetGoalSelectionActivity widgetActivity = (WidgetGoalSelectionActivity) host;
                Intrinsics.checkParameterIsNotNull(widgetActivity, "this$0");
                try {
                    final boolean testLab = Intrinsics.areEqual("true", Settings.System.getString(widgetActivity.getContentResolver(), "firebase.test.lab"));
                    if (!testLab) {
                        final Bundle bundle = new Bundle();
                        // Uses the same event name as DialogChoiceHandler's accept on the backup
                        // screen; only the Origin extra below differs between the two.
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ACTION_PROPackNeeded_OK");
                        FirebaseAnalytics.getInstance(widgetActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Intent intent = new Intent(widgetActivity, PurchaseActivity.class);
                intent.putExtra("Origin", "PRO Widget goal selection");
                widgetActivity.startActivity(intent);
                dialog.dismiss();
                // The purchase screen is started before this one finishes, so leaving the purchase
                // screen does not return to the widget screen.
                widgetActivity.finish();
                break;
        }

    }
}
