/*
 * Handles the detail screen's dialog buttons, with one branch per mode, each working on the same
 * activity. Mode 0 opens a chooser to share app text. Mode 1 records that the app was rated and
 * opens the app's store page. Mode 2 only logs an event. Any other mode dismisses the dialog and
 * opens PurchaseActivity. Every branch logs a SELECT_CONTENT analytics event with its own
 * item_name, skipped when the system setting "firebase.test.lab" reads "true".
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import tech.torbevik.tth.R;
import tech.torbevik.tth.app.architecture.ui.DetailActivity;
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DetailDialogListener implements DialogInterface.OnClickListener {
    /**
     * The values 0, 1 and 2 each pick their own branch. Any other value, negative ones included,
     * runs the default purchase branch.
     */
    public final int mode;
    public final DetailActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                var activity = this.activity;
                List<String> _list = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // The subject joins two strings with ": ". For app name "Name" and main title
                // "Title" it gives "Name: Title".
                share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name_simple) + ": " + activity.getString(R.string.main_title));
                share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_extra_text));
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The analytics event is logged after the chooser has been started, whatever
                // target the user then picks.
                activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
                try {
                    // A failure while reading the setting or logging is caught and printed, so it
                    // never undoes the share that has already started.
                    if (!Intrinsics.areEqual("true", Settings.System.getString(activity.getContentResolver(), "firebase.test.lab"))) {
                        Bundle item = new Bundle();
                        item.putString("item_name", "ACTION_ShareApp");
                        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                activity = this.activity;
                _list = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    if (!Intrinsics.areEqual("true", Settings.System.getString(activity.getContentResolver(), "firebase.test.lab"))) {
                        Bundle item = new Bundle();
                        item.putString("item_name", "ACTION_RATE_OK");
                        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flag goes into the private "TTH_PREFS" file through commit, which writes
                // synchronously before the store page is opened.
                SharedPreferences settings = activity.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE);
                Intrinsics.checkNotNullExpressionValue(settings, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                SharedPreferences.Editor editor = settings.edit();
                Intrinsics.checkNotNullExpressionValue(editor, "settings.edit()");
                editor.putBoolean("APP_WAS_RATED", true);
                editor.commit();
                Intent toMarket = new Intent(Intent.ACTION_VIEW);
                toMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=tech.torbevik.tth"));
                // Setting the package limits the VIEW intent to that one app. If no activity can
                // handle it, startActivity throws ActivityNotFoundException.
                toMarket.setPackage("com.android.vending");
                activity.startActivity(toMarket);
                // Modes 0 and 2 never call dismiss themselves; this branch and the default branch
                // do.
                dialog.dismiss();
                return;
            case 2:
                activity = this.activity;
                _list = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    if (!Intrinsics.areEqual("true", Settings.System.getString(activity.getContentResolver(), "firebase.test.lab"))) {
                        Bundle item = new Bundle();
                        item.putString("item_name", "ACTION_TurnOnNotifications_Cancelled");
                        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Nothing else happens in this branch: no screen is opened and no preference is
                // changed.
                return;
            default:
                activity = this.activity;
                _list = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    if (!Intrinsics.areEqual("true", Settings.System.getString(activity.getContentResolver(), "firebase.test.lab"))) {
                        Bundle item = new Bundle();
                        item.putString("item_name", "ACTION_PROPackNeeded_OK");
                        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed before PurchaseActivity starts. The origin
                // "Detail_Reset" tells the purchase screen where it was opened from.
                dialog.dismiss();
                Intent intent = new Intent(activity.getBaseContext(), PurchaseActivity.class);
                intent.putExtra("Origin", "Detail_Reset");
                activity.startActivity(intent);
        }
    }

    public DetailDialogListener(DetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
