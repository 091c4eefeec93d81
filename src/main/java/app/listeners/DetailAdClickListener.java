/*
 * Handles two buttons on the detail screen, chosen by mode. Mode 0 sets the shared static
 * CountUpView.updateCounter flag to false, then opens PurchaseActivity with origin
 * "Detail_Ad_button". Any other mode asks the activity's update manager to complete an update.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.List;

import tech.torbevik.countview.CountUpView;
import tech.torbevik.tth.app.architecture.ui.DetailActivity;
import tech.torbevik.tth.app.architecture.ui.purchase.PurchaseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DetailAdClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Only 0 is special; every other value runs the default branch.
     */
    public final int mode;
    public final DetailActivity activity;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                var activity = this.activity;
                List<String> _list = DetailActivity.PRO_PRODUCT_IDS;
                // Throws if the activity is null, before any other work is done.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                CountUpView.Companion companion = CountUpView.Companion;
                // One static flag is shared by every CountUpView. It is set false here, before
                // PurchaseActivity opens, and nothing in this listener sets it back.
                CountUpView.updateCounter = false;
                Log.e("TTH", "Update counter = false");
                Intent intent = new Intent(activity.getBaseContext(), PurchaseActivity.class);
                intent.putExtra("Origin", "Detail_Ad_button");
                activity.startActivity(intent);
                return;
            default:
                activity = this.activity;
                _list = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Restarts the app to finish installing a downloaded update.
                activity.getAppUpdateManager().completeUpdate();
        }
    }

    public DetailAdClickListener(DetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
