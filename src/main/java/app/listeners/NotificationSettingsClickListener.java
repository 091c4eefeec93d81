/*
 * Handles the buttons of a dialog about turning on notifications, shown from the detail screen.
 * Action 0 logs an analytics event and opens the system notification settings for this app. Any
 * other action logs a cancel event and dismisses the dialog.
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

import tech.torbevik.tth.app.architecture.ui.DetailActivity;

public final class NotificationSettingsClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 opens the settings screen. Every other value only dismisses.
     */
    public final int action;
    public final DetailActivity detailActivity;

    public NotificationSettingsClickListener(
            DetailActivity detailActivity,
            int action) {
        this.action = action;
        this.detailActivity = detailActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                Context context = detailActivity;
                // Analytics events are skipped on Firebase Test Lab devices
                try {
                    // The event is logged only when the test-lab setting is not "true". Any
                    // failure is printed and the settings screen is still opened.
                    if (!"true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_name", "ACTION_TurnOnNotifications_OK");
                        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // From API 26 the app's own notification settings page can be opened directly,
                // using the package name passed as an extra.
                if (Build.VERSION.SDK_INT >= 26) {
                    Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                    context.startActivity(intent);
                } else {
                    // Before API 26 there is no per-app notification settings page, so the app's
                    // general details page opens instead. A "package:" URI selects the app, for
                    // example "package:" followed by the package name.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse(new StringBuilder("package:").append(context.getPackageName())
                            .toString()));
                    context.startActivity(intent);
                }
                break;
            }
            default: {
                // The cancel path only logs and dismisses; it starts nothing.
                Context context = detailActivity;
                try {
                    if (!"true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_name", "ACTION_PROPackNeeded_Cancelled");
                        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                break;
            }
        }
    }
}
