/*
 * Applies the choice from the language confirmation dialog, where a null language stands for
 * automatic selection. It logs the choice, closes the dialog and saves either automatic mode or
 * the chosen code. It then restarts the app process at the splash screen, so the new setting is
 * read on a fresh start.
 */
package app.language.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.Locale;

import tech.torbevik.tth.app.architecture.ui.SplashActivity;
import tech.torbevik.tth.app.architecture.ui.settings.language.SwitchLanguageActivity;
import app.language.Language;
import app.settings.PreferenceStore;

public final class ConfirmLanguageListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final Language language;
    public final SwitchLanguageActivity activity;

    public ConfirmLanguageListener(Context context, Language language, SwitchLanguageActivity activity) {
        this.context = context;
        this.language = language;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Context context = this.context;
        final Language language = this.language;
        final SwitchLanguageActivity activity = this.activity;

        // The analytics term is "L: " followed by the code, e.g. "L: de", or "L: null" for
        // automatic.
        String params = "L: " + (language != null ? language.code : "null");

        try {
            // Analytics are skipped when running inside Firebase Test Lab
            if (!"true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"))) {
                Bundle bundle = new Bundle();
                bundle.putString("term", params);
                bundle.putString("item_name", "ACTION_ChangeAppLanguage_OK");
                FirebaseAnalytics.getInstance(context)
                        .logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }
        } catch (Exception e) {
            // Failures are only printed, so the dialog still closes and the choice is still saved
            // and applied.
            e.printStackTrace();
        }

        dialog.dismiss();

        if (language == null) {
            SharedPreferences settings;
            SharedPreferences.Editor editor;

            settings = context.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE);
            editor = settings.edit();

            editor.putBoolean("SET_APP_LANGUAGE_AUTOMATICALLY", true);

            // commit writes synchronously, unlike apply, so both edits are stored before the
            // restart at the end ends the process.
            editor.commit();

            settings = context.getSharedPreferences("TTH_PREFS", Context.MODE_PRIVATE);
            editor = settings.edit();

            // Removing the stored choice leaves no explicit language once automatic mode is on.
            editor.remove("CHOSEN_APP_LANGUAGE");

            editor.commit();
        } else {
            final PreferenceStore logger = new PreferenceStore();

            logger.saveBoolean(context, 9, false);

            // Locale.ROOT makes the upper-casing independent of the device locale, so "it" becomes
            // "IT" even where a Turkish default locale would give a dotted capital I.
            String languageCode = language.code.toUpperCase(Locale.ROOT);

            logger.saveString(context, 10, languageCode);
        }

        // The process restarts and opens SplashActivity, so every preference write above must
        // already be finished at this point.
        ProcessPhoenix.triggerRebirth(activity, new Intent(activity, SplashActivity.class));
    }
}
