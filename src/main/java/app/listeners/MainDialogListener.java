/*
 * Handles two dialog buttons on the main screen, chosen by mode. Mode 0 opens the system
 * notification settings for this app. Any other mode dismisses the dialog and opens
 * PurchaseActivity with origin "Main". Both modes first log a SELECT_CONTENT analytics event,
 * skipped when the "firebase.test.lab" setting reads "true".
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import tech.torbevik.tth.app.architecture.ui.MainActivity;
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MainDialogListener implements DialogInterface.OnClickListener {
    /**
     * The value 0 opens notification settings; every other value runs the purchase branch.
     */
    public final int mode;
    public final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Bundle params;
        switch (mode) {
            case 0:
                Context context = this.activity;
                List<String> _list = MainActivity.productIds;
                Intrinsics.checkNotNullParameter(context, "this$0");
                try {
                    if (!Intrinsics.areEqual("true", Settings.System.getString(context.getContentResolver(), "firebase.test.lab"))) {
                        params = new Bundle();
                        params.putString("item_name", "ACTION_TurnOnNotifications_OK");
                        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // From API 26 (O), the per-app notification screen exists and takes the package
                // through EXTRA_APP_PACKAGE. Older versions fall back to the app details screen.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent appNotificationSettings = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    appNotificationSettings.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    context.startActivity(appNotificationSettings);
                } else {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // The data URI is "package:" plus this app's package name; the details screen
                    // reads it to select the app.
                    intent.setData(Uri.parse(new StringBuilder("package:").append(context.getPackageName())
                            .toString()));
                    context.startActivity(intent);
                }
                return;
            default:
                context = this.activity;
                _list = MainActivity.productIds;
                Intrinsics.checkNotNullParameter(context, "this$0");
                try {
                    if (!Intrinsics.areEqual("true", Settings.System.getString(context.getContentResolver(), "firebase.test.lab"))) {
                        params = new Bundle();
                        params.putString("item_name", "ACTION_PROPackNeeded_OK");
                        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed before PurchaseActivity starts, and the "Origin" extra
                // tells the purchase screen where it was opened from.
                dialog.dismiss();
                // The activity itself is the context here, whereas the detail screen's listeners
                // pass getBaseContext().
                Intent intentPurchasePRO = new Intent(context, PurchaseActivity.class);
                intentPurchasePRO.putExtra("Origin", "Main");
                context.startActivity(intentPurchasePRO);
        }
    }

    public MainDialogListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
