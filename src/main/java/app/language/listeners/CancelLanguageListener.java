/*
 * Handles the cancel button of the language confirmation dialog. It turns the automatic-language
 * switch back off when that switch was what the dialog asked about, records the cancellation in
 * Firebase Analytics and closes the dialog.
 */
package app.language.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;

import tech.torbevik.tth.app.architecture.ui.settings.language.SwitchLanguageActivity;
import app.language.Language;

public final class CancelLanguageListener implements DialogInterface.OnClickListener {
    public final Language language;
    public final SwitchLanguageActivity activity;
    public final Context context;

    public CancelLanguageListener(Language language, SwitchLanguageActivity activity, Context context) {
        this.language = language;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Language language = this.language;
        final SwitchLanguageActivity activity = this.activity;
        final Context context = this.context;

        // A null language means the dialog was confirming automatic language, so the switch is
        // reverted. CompoundButton notifies its change listener only when the checked state really
        // changes.
        if (language == null)
            activity.binding.automaticLanguageSwitch.setChecked(false);

        try {
            // Analytics are skipped when running inside Firebase Test Lab
            if (!"true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"))) {
                Bundle bundle = new Bundle();
                bundle.putString("item_name", "ACTION_ChangeAppLanguage_Cancelled");
                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }
        } catch (Exception e) {
            // Failures while reading the setting or logging are only printed, so the dialog below
            // is still dismissed.
            e.printStackTrace();
        }

        dialog.dismiss();
    }
}
