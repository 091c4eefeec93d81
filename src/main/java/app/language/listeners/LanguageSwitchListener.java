/*
 * Reacts to the automatic-language switch. Turning it on hides the language list and asks for
 * confirmation with a null language, which means automatic. Turning it off shows the list again
 * and calls showLanguages on the activity.
 */
package app.language.listeners;

import android.view.View;
import android.widget.CompoundButton;

import tech.torbevik.tth.app.architecture.ui.settings.language.SwitchLanguageActivity;

public final class LanguageSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SwitchLanguageActivity activity;

    public LanguageSwitchListener(final SwitchLanguageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        final SwitchLanguageActivity activity = this.activity;

        if (isChecked) {
            activity.binding.languageList.setVisibility(View.GONE);

            activity.showConfirmDialog(activity, null);
        } else {
            activity.binding.languageList.setVisibility(View.VISIBLE);

            activity.showLanguages();
        }
    }
}
