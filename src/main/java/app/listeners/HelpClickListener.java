/*
 * Handles two clicks on the help screen, chosen by mode. Mode 0 hands the activity to
 * HelpActivity.onHelpOptionClicked. Any other mode logs an analytics event, skipped when the
 * "firebase.test.lab" setting reads "true", then opens a chooser for sending a feedback email with
 * a fixed subject and recipient.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import tech.torbevik.tth.R;
import tech.torbevik.tth.app.architecture.ui.HelpActivity;
import kotlin.jvm.internal.Intrinsics;

public final class HelpClickListener implements View.OnClickListener {
    public final int mode;
    public final HelpActivity activity;

    @Override
    public final void onClick(View view) {
        Bundle params;
        switch (mode) {
            case 0:
                var activity = this.activity;
                // This branch skips the null check that the default branch does and leaves all the
                // work to the static method.
                HelpActivity.onHelpOptionClicked(activity);
                return;
            default:
                Context context = this.activity;
                int _list = HelpActivity.helpTipKey;
                Intrinsics.checkNotNullParameter(context, "this$0");
                try {
                    if (!Intrinsics.areEqual("true", Settings.System.getString(context.getContentResolver(), "firebase.test.lab"))) {
                        params = new Bundle();
                        params.putString("item_name", "ACTION_Help_Contact_Clicked");
                        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses. The same address also goes into EXTRA_EMAIL as a one-element array.
                Intent feedback = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
                feedback.putExtra(Intent.EXTRA_SUBJECT, "TTH: Issue");
                feedback.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                context.startActivity(Intent.createChooser(feedback, context.getString(R.string.chooser_title_send_by)));
        }
    }

    public HelpClickListener(HelpActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
