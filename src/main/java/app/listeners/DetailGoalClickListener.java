/*
 * Handles two clicks on the detail screen, chosen by mode. Mode 0 opens GoalDetailActivity for the
 * current goal and passes three values: the goal id, the title as shown on screen, and the time in
 * progress, which it derives from the view model's activeGoal. Before that it clears the shared
 * CountUpView.updateCounter flag. Any other mode only logs the "ACTION_RATE_Later" analytics
 * event, skipped when the "firebase.test.lab" setting reads "true".
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tech.torbevik.countview.CountUpView;
import tech.torbevik.tth.app.architecture.ui.DetailActivity;
import tech.torbevik.tth.app.architecture.ui.goaldetail.GoalDetailActivity;
import app.progress.GoalWithCounter;
import crash.CrashReporter;
import kotlin.jvm.internal.Intrinsics;
import app.viewmodel.DetailViewModel;
import tech.torbevik.tth.databinding.ActivityDetailBinding;
import tech.torbevik.tth.databinding.ContentDetailBinding;

public final class DetailGoalClickListener implements View.OnClickListener {
    /**
     * The value 0 opens goal detail; every other value runs the default branch, which only logs
     * analytics.
     */
    public final int mode;
    public final DetailActivity activity;

    @Override
    public final void onClick(View view) {
        Bundle params;
        switch (mode) {
            case 0:
                var activity = this.activity;
                List<String> _list = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                DetailViewModel detailViewModel = activity.detailViewModel;
                if (detailViewModel == null) {
                    // Throws UninitializedPropertyAccessException when the activity's view model
                    // was never set. The throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("detailViewModel");
                    throw null;
                }
                // The click only navigates once the model is loaded; otherwise it is reported to
                // CrashReporter and ignored.
                if (detailViewModel.hasActiveCounter()) {
                    CountUpView.Companion companion = CountUpView.Companion;
                    CountUpView.updateCounter = false;
                    Log.e("TTH", "Update counter = false");
                    Intent intent = new Intent(activity, GoalDetailActivity.class);
                    intent.putExtra("GoalId", activity.goalId);
                    // The view model is read again from the activity rather than reusing the
                    // earlier local, and gets the same uninitialized check.
                    DetailViewModel viewModel = activity.detailViewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("detailViewModel");
                        throw null;
                    }
                    Object value = viewModel.activeGoal.getValue();
                    // activeGoal must hold a GoalWithCounter here; a null value throws.
                    Intrinsics.checkNotNull(value);
                    GoalWithCounter goalWithCounter = (GoalWithCounter) value;
                    // The current time is taken once, so the elapsed part below uses a single
                    // instant.
                    Date now = Calendar.getInstance().getTime();
                    Intrinsics.checkNotNullExpressionValue(now, "getInstance().time");

                    // The result tells how long the goal has been running, in milliseconds
                    long millisInProgress = goalWithCounter.getGoal().initialHours * 60 * 60 * 1000;
                    // A running counter adds the time since its startDate. Both counter and
                    // startDate must be non-null, or checkNotNull throws.
                    if (goalWithCounter.counter != null) {
                        millisInProgress = millisInProgress + goalWithCounter.getGoal().counterMillis;
                        var counter = goalWithCounter.counter;
                        Intrinsics.checkNotNull(counter);
                        Date startDate = counter.startDate;
                        Intrinsics.checkNotNull(startDate);
                        millisInProgress = (millisInProgress + now.getTime()) - startDate.getTime();
                    } else {
                        millisInProgress = millisInProgress + goalWithCounter.getGoal().counterMillis;
                    }
                    var counter_duration = millisInProgress;
                    // Stored as a long under "HoursInProgress"; the value stored is the
                    // millisecond total computed above.
                    intent.putExtra("HoursInProgress", counter_duration);
                    ActivityDetailBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The title is copied from the on-screen text view, so the next screen gets
                    // exactly the text the user sees.
                    intent.putExtra("GoalTitle", ((ContentDetailBinding) binding.content).txtTitle.getText().toString());
                    activity.startActivity(intent);
                } else {
                    CrashReporter.recordException(new Exception("Model is not loaded to go to Detail screen."));
                }
                return;
            default:
                // This branch uses the activity only as a Context, for the settings lookup and for
                // analytics.
                Context context = this.activity;
                List<String> _list1 = DetailActivity.PRO_PRODUCT_IDS;
                Intrinsics.checkNotNullParameter(context, "this$0");
                try {
                    if (!Intrinsics.areEqual("true", Settings.System.getString(context.getContentResolver(), "firebase.test.lab"))) {
                        params = new Bundle();
                        params.putString("item_name", "ACTION_RATE_Later");
                        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    public DetailGoalClickListener(DetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
