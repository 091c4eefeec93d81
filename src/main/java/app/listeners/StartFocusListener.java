package app.listeners;

import android.view.View;

import app.databinding.ContentBinding;
import app.viewbinding.ActivityBinding;
import tech.torbevik.tth.app.architecture.ui.StartActivity;

public final class StartFocusListener implements View.OnFocusChangeListener {

    public final StartActivity activity;

    public StartFocusListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus clears both the error text and the error icon on the name field. Losing
        // focus leaves any error in place.
        if (hasFocus) {
            ActivityBinding binding = activity.binding;
            ((ContentBinding) binding.content).txtName.setError(null, null);
        }
    }
}
