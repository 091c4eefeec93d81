/*
 * Spreads the work over two threads. The counting loop sleeps on its own thread, while view
 * updates go through the activity's handler. Both threads share the activity's
 * shownProgressPercent and progressPercent fields: the loop writes the first, and the posted
 * runnables read it when they run.
 */
package app.listeners;

import java.util.List;

import tech.torbevik.tth.app.architecture.ui.DetailActivity;
import kotlin.jvm.internal.Intrinsics;
import tech.torbevik.tth.databinding.ActivityDetailBinding;
import tech.torbevik.tth.databinding.ContentDetailBinding;

/**
 * Animates the detail progress bar. Mode 0 starts a thread that runs mode 1. Mode 1 steps
 * shownProgressPercent. Any other mode draws the current value.
 */
public final class DetailProgressRunnable implements Runnable {
    /**
     * The value 0 starts the loop thread, 1 runs the loop, and any other value draws.
     */
    public final int mode;
    public final DetailActivity activity;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                var activity = this.activity;
                List<String> _list = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Starting a new thread keeps the 50 ms sleeps off the caller's thread.
                new Thread(new DetailProgressRunnable(activity, 1)).start();
                return;
            case 1:
                activity = this.activity;
                _list = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Counts up to progressPercent inclusive, one step per 50 ms. From 0 to 40 that is
                // 41 posts over about two seconds. The loop ends with shownProgressPercent one past
                // progressPercent.
                while (activity.shownProgressPercent <= activity.progressPercent) {
                    // Views are touched only inside the posted mode 2 runnable, never on this
                    // loop's thread.
                    activity.handler.post(new DetailProgressRunnable(activity, 2));

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt is printed, and the loop carries on with the next step
                        // rather than ending.
                        e.printStackTrace();
                    }
                    activity.shownProgressPercent++;
                }
                return;
            default:
                activity = this.activity;
                _list = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ActivityDetailBinding binding = activity.binding;
                // Throws if the activity's binding was never set.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((ContentDetailBinding) binding.content).progressBar.setProgress(activity.shownProgressPercent);
                ActivityDetailBinding binding1 = activity.binding;
                if (binding1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((ContentDetailBinding) binding1.content).progressText.setText(activity.shownProgressPercent + "%");
        }
    }

    public DetailProgressRunnable(DetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
