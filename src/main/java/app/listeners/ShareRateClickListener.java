/*
 * Handles dialog buttons on the detail screen for the share and rate prompts, plus one more cancel
 * path. Every action first logs an analytics event unless the device reports itself as a test-lab
 * device. Action 1 also saves when the rate prompt was postponed. The default action sets a global
 * flag on the count-up view.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tech.torbevik.countview.CountUpView;
import tech.torbevik.tth.app.architecture.ui.DetailActivity;

public final class ShareRateClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 is share-cancelled, 1 is rate-later, and any other value is the cancel path in the default
     * branch.
     */
    public final int action;
    public final DetailActivity detailActivity;

    public ShareRateClickListener(
            DetailActivity detailActivity,
            int action) {
        this.action = action;
        this.detailActivity = detailActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            // Share-cancelled only logs the event. It makes no dismiss call here.
            case 0: {
                Context context = detailActivity;
                // Analytics events are skipped on Firebase Test Lab devices
                try {
                    if (!"true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_name", "ACTION_ShareApp_Cancelled");
                        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                Context context = detailActivity;
                try {
                    if (!"true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_name", "ACTION_RATE_Later");
                        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The current time is saved as text in the pattern yyyy-MM-dd HH:mm:ss.SSS, so
                // whatever reads the value back must parse that same pattern. The default locale
                // is used for formatting.
                Date time = Calendar.getInstance().getTime();
                String currentDateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(time);
                // The value goes into the private TTH_PREFS file under
                // LAST_RATE_DIALOG_NOTIFICATION_DATE and replaces any earlier value.
                SharedPreferences settings = context.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("LAST_RATE_DIALOG_NOTIFICATION_DATE", currentDateString);
                // commit writes synchronously on the calling thread and returns only after the
                // write is done; its result is ignored.
                editor.commit();
                dialog.dismiss();
                break;
            }
            default: {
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
                // The flag is a static field on CountUpView, so setting it affects every counter
                // in the process, not only this screen's.
                CountUpView.updateCounter = true;
                Log.e("TTH", "Update counter = true");
                break;
            }
        }
    }
}
