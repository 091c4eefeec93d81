/*
 * Reacts to the Boolean result of a goal deletion. On success it drops the row at the captured
 * position from the adapter's list, refreshes the list, shows a success toast on the current
 * activity and closes the confirmation dialog. On failure it only refreshes the list and closes
 * the dialog. The adapter, row position, activity and dialog are fixed at construction, so the
 * position must still index the same goal when the result arrives.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import java.util.List;

import tech.torbevik.tth.R;
import tech.torbevik.tth.app.Application;
import tech.torbevik.tth.app.architecture.ui.MainActivity;
import app.goal.ui.GoalAdapter;
import app.toast.ToastRunnable;
import kotlin.jvm.internal.Intrinsics;

public final class GoalDeleteObserver implements androidx.lifecycle.Observer<Object> {
    public final GoalAdapter adapter;
    public final int position;
    public final MainActivity activity;
    public final AlertDialog dialog;

    public GoalDeleteObserver(GoalAdapter adapter, int position, MainActivity activity, AlertDialog dialog) {
        this.adapter = adapter;
        this.position = position;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(Object obj) {
        final GoalAdapter adapter = this.adapter;
        final int adapterPosition = this.position;
        final Context context = this.activity;
        final Dialog dialog = this.dialog;
        // The observed value must be a Boolean; a null result fails the not-null check below and
        // throws before the dialog is dismissed.
        final Boolean deleted = (Boolean) obj;
        List<String> lst = MainActivity.productIds;
        Intrinsics.checkNotNullParameter(adapter, "$adapter");
        Intrinsics.checkNotNullParameter(context, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullExpressionValue(deleted, "result");
        if (deleted) {
            // The bounds check skips removal if the list has shrunk in the meantime, for example
            // position 3 in a 3-item list, and the full refresh below still runs.
            if (adapterPosition < adapter.list.size()) {
                adapter.list.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
            }
            adapter.notifyDataSetChanged();
            final String message = context.getString(R.string.DELETE_GOAL_SUCCESSFULLY);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.DELETE_GOAL_SUCCESSFULLY)");
            final Application.ReceiverRegistrar receiver_registrar = Application.receiverRegistrar;
            // The toast goes to whatever activity Application reports as current, which may not be
            // the activity captured in this observer.
            final Activity activity = Application.currentActivity;
            // The toast is only shown on a live foreground activity
            if (activity != null && !activity.isFinishing()) {
                try {
                    activity.runOnUiThread(new ToastRunnable(activity, message));
                } catch (Exception ex) {
                    Log.e("Toaster", "Error to show toast in main thread (#2): " + ex.getMessage(), ex);
                }
            }
            dialog.dismiss();
        } else {
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }

}
