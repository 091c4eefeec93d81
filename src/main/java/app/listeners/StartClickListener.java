/*
 * Click handler for the start screen that closes it with kind 0 and, for any other kind, clears
 * the error shown on the title field.
 */
package app.listeners;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import tech.torbevik.tth.databinding.ActivityStartBinding;
import tech.torbevik.tth.app.architecture.ui.StartActivity;
import tech.torbevik.tth.databinding.ContentStartBinding;

public final class StartClickListener implements View.OnClickListener {
    public final int kind;
    public final StartActivity activity;
    public StartClickListener(StartActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                Intrinsics.checkParameterIsNotNull(activity, "this$0");
                activity.finish();
                break;
            default:
                Intrinsics.checkParameterIsNotNull(activity, "this$0");
                // binding must be set before a click arrives, or an uninitialized-property
                // exception is thrown.
                final ActivityStartBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedProperty("binding");
                    throw null;
                }
                ((ContentStartBinding) binding.content).editTitle.setError(null, null);
                break;
        }
    }
}
