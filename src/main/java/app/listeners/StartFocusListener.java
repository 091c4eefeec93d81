/*
 * Clears the error shown on the start screen's title field as soon as that field gains focus.
 */
package app.listeners;

import android.view.View;

import tech.torbevik.tth.databinding.ActivityStartBinding;
import tech.torbevik.tth.databinding.ContentStartBinding;
import tech.torbevik.tth.app.architecture.ui.StartActivity;

public final class StartFocusListener implements View.OnFocusChangeListener {

    public final StartActivity activity;

    public StartFocusListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Losing focus does nothing, so an error stays visible until the field is focused again.
        if (hasFocus) {
            ActivityStartBinding binding = activity.binding;
            ((ContentStartBinding) binding.content).editTitle.setError(null, null);
        }
    }
}
