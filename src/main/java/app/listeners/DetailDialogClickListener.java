/*
 * Handles the buttons of a dialog on the detail screen, with the action number picking the
 * behaviour. Action 0 dismisses the dialog and opens the app's store listing. Any other action
 * records an analytics event, dismisses the dialog and opens the purchase screen.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;

import tech.torbevik.tth.app.architecture.ui.DetailActivity;
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity;

public final class DetailDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 opens the store listing. Every other value opens the purchase screen.
     */
    public final int action;
    public final DetailActivity detailActivity;

    public DetailDialogClickListener(DetailActivity detailActivity, int action) {
        this.action = action;
        this.detailActivity = detailActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                Context context = detailActivity;
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=tech.torbevik.tth"));
                // Setting the package limits the view intent to the Play Store app. Without it the
                // link could open in a browser instead.
                intent.setPackage("com.android.vending");
                context.startActivity(intent);
                break;
            }
            default: {
                // Analytics events are skipped on Firebase Test Lab devices
                try {
                    // The event is skipped when the test-lab setting reads "true", and an
                    // exception here is printed so the purchase screen still opens.
                    if (!"true".equals(Settings.System.getString(detailActivity.getContentResolver(), "firebase.test.lab"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_name", "ACTION_PROPackNeeded_OK");
                        FirebaseAnalytics.getInstance(detailActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                Intent intent = new Intent(detailActivity.getBaseContext(), PurchaseActivity.class);
                // Tells the purchase screen which screen and flow it was opened from.
                intent.putExtra("Origin", "Detail_Reset");
                detailActivity.startActivity(intent);
                break;
            }
        }
    }
}
