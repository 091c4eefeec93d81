/*
 * Reacts to observed values on several screens, with the kind number deciding what each value
 * means. Kind 0 fills the start screen's category spinner and then either loads the goal being
 * edited or focuses the title field. Kind 1 shows a toast when a goal is running; otherwise it
 * builds and shows the manual-insert dialog. Kind 2 handles the result of clearing all data. Any
 * other kind hands a list of choices to the widget goal-selection screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.pro.ProStatus;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import crash.CrashReporter;
import tech.torbevik.tth.databinding.ContentStartBinding;
import tech.torbevik.tth.databinding.ManualInsertDialogBinding;
import app.dialog.SafeAlertDialogBuilder;
import app.goaldetail.history.EndDateClickListener;
import app.goaldetail.history.HistoryDialogClickListener;
import app.goaldetail.history.ManualInsertClickListener;
import app.goaldetail.history.StartDateClickListener;
import app.goaldetail.history.TabPagingHistoryFragment;
import app.model.GoalType;
import executor.BackgroundExecutor;
import app.toast.ToastRunnable;
import app.viewmodel.GoalViewModel;
import app.viewmodel.LoadGoalTask;
import tech.torbevik.tth.R;
import tech.torbevik.tth.app.Application;
import tech.torbevik.tth.app.architecture.ui.StartActivity;
import tech.torbevik.tth.app.architecture.ui.settings.SettingsActivity;
import tech.torbevik.tth.app.architecture.ui.widgets.WidgetGoalSelectionActivity;

/**
 * Shared observer whose kind picks both the target's type and the type of value it receives. Kind
 * 0 takes a StartActivity and a list of GoalType. Kind 1 takes a TabPagingHistoryFragment and a
 * Boolean. Kind 2 takes a SettingsFragment and a Boolean. Any other kind takes a
 * WidgetGoalSelectionActivity and a list. A mismatched pair fails with ClassCastException when a
 * value arrives.
 */
public final class CallbackObserver implements androidx.lifecycle.Observer<Object> {

    /**
     * Chosen once in the constructor and never changed, so one instance always runs the same
     * branch of onChanged.
     */
    public final int kind;
    /**
     * Held as Object and cast in each branch; the cast only fails when a value arrives.
     */
    public final Object target;

    public CallbackObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The value is cast to the type the kind expects. Kinds 1 and 2 unbox a Boolean, so they need
     * a non-null value; kind 0 checks for null itself.
     */
    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                StartActivity activity = (StartActivity) target;
                List list = (List) obj;
                // A null list means no categories were loaded. It is logged and reported rather
                // than leaving the spinner empty without a trace.
                if (list != null) {
                    // The list is sized to the category count because each category adds exactly
                    // one name, in the same order as the list.
                    ArrayList<String> names = new ArrayList<>(list.size());
                    for (GoalType category : (List<GoalType>) list) {
                        // The category with id 1 shows a localized label instead of its stored
                        // name. Every other category shows its own name.
                        names.add(category.id == 1
                                ? activity.getResources().getString(R.string.lbl_category_general)
                                : category.name);
                    }
                    // The adapter's positions match the order of the observed list, so spinner
                    // position n is list element n.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ((ContentStartBinding) activity.binding.content).spinnerCategory.setAdapter(adapter);
                    // With only one category there is nothing to choose, so the spinner is
                    // disabled and keeps that single entry.
                    if (list.size() == 1) {
                        activity.runOnUiThread(() -> activity.binding.content.spinnerCategory.setEnabled(false));
                    }
                    // A positive goalId means an existing goal is being edited. Zero or a negative
                    // value goes to the new-goal branch.
                    if (activity.goalId > 0) {
                        // The selected-goal observer is attached before the load task is queued,
                        // so the activity is already subscribed when the task starts on the
                        // background executor.
                        activity.startViewModel.selectedGoal.observe(activity, new ObserverDispatcher(activity, 2));
                        GoalViewModel viewModel = activity.startViewModel;
                        int goalId = activity.goalId;
                        BackgroundExecutor.execute(new LoadGoalTask(viewModel, goalId));
                    } else {
                        // Focus moves to the title field only when no existing goal is being
                        // loaded.
                        activity.runOnUiThread(() -> activity.binding.content.editTitle.requestFocus());
                    }
                } else {
                    Log.e("StartActivity", "Categories not found");
                    CrashReporter.INSTANCE.recordException(new Exception("Categories not found."));
                }
                break;
            }
            // Kind 1 is driven by whether a goal is currently running.
            case 1: {
                TabPagingHistoryFragment fragment = (TabPagingHistoryFragment) target;
                Boolean goalRunning = (Boolean) obj;

                // True only shows a toast and opens no dialog. A manual entry is offered only
                // while no goal is running.
                if (goalRunning.booleanValue()) {
                    String lblGoalIsRunning = fragment.getString(R.string.lbl_goal_is_running);

                    // The toast is posted to whichever activity the application currently records,
                    // not to the fragment's own host. If that activity is null or finishing, no
                    // toast is shown.
                    final Activity currentActivity = Application.currentActivity;
                    if (currentActivity != null && !currentActivity.isFinishing()) {
                        try {
                            // Any exception while posting the toast is logged and swallowed, so it
                            // does not escape onChanged.
                            currentActivity.runOnUiThread(new ToastRunnable(
                                    currentActivity, lblGoalIsRunning));
                        } catch (Exception e) {
                            Log.e("Toaster", "Error to show toast in main thread (#2): " + e.getMessage(), e);
                        }
                    }

                } else {
                    // The view is inflated with no parent and not attached. It becomes the
                    // dialog's view further down.
                    View dialogView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_counter_manual_insert, null, false);

                    // Look up the dialog's views, failing on the first one missing
                    View content = dialogView.findViewById(R.id.content);
                    // The content container is checked first, because every later lookup searches
                    // inside it.
                    if (content == null) {
                        String message = "Missing required view with ID: "
                                .concat(dialogView.getResources().getResourceName(R.id.content));
                        throw new NullPointerException(message);
                    }
                    // missingId always holds the id being looked up at that moment. If a lookup
                    // returns null, the nesting is left with missingId naming that view. For
                    // example, if lblCounterHours is absent, the ids for the two buttons and
                    // imgPaused are passed, and missingId ends as lblCounterHours.
                    int missingId = R.id.btnEditEndDatetime;
                    Button btnEditEndDatetime = (Button) content.findViewById(R.id.btnEditEndDatetime);
                    if (btnEditEndDatetime != null) {
                        missingId = R.id.btnEditStartDatetime;
                        Button btnEditStartDatetime = (Button) content.findViewById(R.id.btnEditStartDatetime);
                        if (btnEditStartDatetime != null) {
                            missingId = R.id.imgPaused;
                            // Some views are only checked for presence and not kept, because the
                            // binding built below takes only nine of them.
                            if ((ImageView) content.findViewById(R.id.imgPaused) != null) {
                                missingId = R.id.lblCounterHours;
                                TextView lblCounterHours = (TextView) content.findViewById(R.id.lblCounterHours);
                                if (lblCounterHours != null) {
                                    missingId = R.id.lblCounterMilliseconds;
                                    TextView lblCounterMilliseconds = (TextView) content.findViewById(
                                            R.id.lblCounterMilliseconds);
                                    if (lblCounterMilliseconds != null) {
                                        missingId = R.id.lblCounterMinutes;
                                        TextView lblCounterMinutes = (TextView) content.findViewById(
                                                R.id.lblCounterMinutes);
                                        if (lblCounterMinutes != null) {
                                            missingId = R.id.lblCounterSeconds;
                                            TextView lblCounterSeconds = (TextView) content.findViewById(
                                                    R.id.lblCounterSeconds);
                                            if (lblCounterSeconds != null) {
                                                missingId = R.id.lblEndDatetime;
                                                TextView lblEndDatetime = (TextView) content.findViewById(
                                                        R.id.lblEndDatetime);
                                                if (lblEndDatetime != null) {
                                                    missingId = R.id.lblEndDatetimeTitle;
                                                    if ((TextView) content.findViewById(
                                                            R.id.lblEndDatetimeTitle) != null) {
                                                        missingId = R.id.lblManualInsertMessage;
                                                        if ((TextView) content.findViewById(
                                                                R.id.lblManualInsertMessage) != null) {
                                                            missingId = R.id.lblStartDatetime;
                                                            TextView lblStartDatetime = (TextView) content.findViewById(
                                                                    R.id.lblStartDatetime);
                                                            if (lblStartDatetime != null) {
                                                                missingId = R.id.lblStartDatetimeTitle;
                                                                if ((TextView) content.findViewById(
                                                                        R.id.lblStartDatetimeTitle) != null) {
                                                                    missingId = R.id.llCounter;
                                                                    if ((LinearLayout) content.findViewById(
                                                                            R.id.llCounter) != null) {
                                                                        missingId = R.id.llPeriod;
                                                                        if ((LinearLayout) content.findViewById(
                                                                                R.id.llPeriod) != null) {
                                                                            missingId = R.id.txtManualInsertComment;
                                                                            EditText txtManualInsertComment = (EditText) content.findViewById(
                                                                                    R.id.txtManualInsertComment);
                                                                            if (txtManualInsertComment != null) {
                                                                                // The cast requires the content view to be a
                                                                                // ConstraintLayout. Here the result is only checked,
                                                                                // not used further.
                                                                                ConstraintLayout contentRoot = (ConstraintLayout) content;
                                                                                final ManualInsertDialogBinding binding = new ManualInsertDialogBinding(
                                                                                        btnEditEndDatetime, btnEditStartDatetime, lblCounterHours,
                                                                                        lblCounterMilliseconds, lblCounterMinutes, lblCounterSeconds,
                                                                                        lblEndDatetime, lblStartDatetime, txtManualInsertComment);
                                                                                // The cast requires the inflated root to be a
                                                                                // CoordinatorLayout; that root is what the dialog
                                                                                // shows.
                                                                                CoordinatorLayout dialogRoot = (CoordinatorLayout) dialogView;

                                                                                // Setting default start and end date/time
                                                                                Calendar startDateTime = Calendar.getInstance();
                                                                                // Seconds and milliseconds are cleared so both
                                                                                // defaults sit on whole minutes. For example, at
                                                                                // 14:37:52.418 the start becomes 13:37:00.000 after
                                                                                // subtracting one hour.
                                                                                startDateTime.set(Calendar.SECOND, 0);
                                                                                startDateTime.set(Calendar.MILLISECOND, 0);
                                                                                startDateTime.add(Calendar.HOUR_OF_DAY, -1);

                                                                                // The end defaults to the current minute. With the
                                                                                // same clock as above, it is 14:37:00.000, so the
                                                                                // default period is exactly one hour.
                                                                                Calendar endDateTime = Calendar.getInstance();
                                                                                endDateTime.set(Calendar.SECOND, 0);
                                                                                endDateTime.set(Calendar.MILLISECOND, 0);

                                                                                Date endDate = endDateTime.getTime();
                                                                                Date startDate = startDateTime.getTime();

                                                                                // The start time is stored on the button as epoch
                                                                                // milliseconds under the tag_start_date key. That
                                                                                // keeps the value with the button, separate from the
                                                                                // formatted label text.
                                                                                binding.btnEditStartDatetime
                                                                                        .setTag(R.string.tag_start_date, startDate.getTime());
                                                                                // The label shows the same instant as the tag,
                                                                                // formatted with the fragment's date format.
                                                                                binding.lblStartDatetime.setText(fragment.dateFormat.format(startDate));
                                                                                binding.btnEditStartDatetime.setVisibility(View.VISIBLE);
                                                                                binding.lblStartDatetime.setVisibility(View.VISIBLE);

                                                                                // The click listener is added after the tag and
                                                                                // label are set, so a click always finds a starting
                                                                                // value.
                                                                                binding.btnEditStartDatetime
                                                                                        .setOnClickListener(new StartDateClickListener(binding, fragment));

                                                                                // The end time is stored as epoch milliseconds under
                                                                                // a separate key, tag_end_date.
                                                                                binding.btnEditEndDatetime
                                                                                        .setTag(R.string.tag_end_date, endDate.getTime());
                                                                                binding.lblEndDatetime.setText(fragment.dateFormat.format(endDate));
                                                                                binding.btnEditEndDatetime.setVisibility(View.VISIBLE);
                                                                                binding.lblEndDatetime.setVisibility(View.VISIBLE);

                                                                                // The end listener also receives the default end
                                                                                // Date as built here.
                                                                                binding.btnEditEndDatetime
                                                                                        .setOnClickListener(new EndDateClickListener(binding, fragment, endDate));

                                                                                // Update period elapsed time and show period section
                                                                                fragment.updateCountdown(binding, startDate.getTime(), endDate.getTime());
                                                                                // The counter is filled from the same two
                                                                                // millisecond values that were put in the tags, so
                                                                                // the counter and the labels agree when the dialog
                                                                                // opens.
                                                                                binding.txtManualInsertComment.setVisibility(View.VISIBLE);

                                                                                if (ProStatus.isPro) {
                                                                                    // Full Pro pack version
                                                                                    binding.txtManualInsertComment.setFocusable(true);
                                                                                    binding.txtManualInsertComment.setCursorVisible(true);
                                                                                    binding.txtManualInsertComment.setClickable(true);
                                                                                } else {
                                                                                    // Without Pro the comment field cannot take focus or
                                                                                    // show a cursor. It stays clickable, so a tap goes
                                                                                    // to the listener with action 7 instead of starting
                                                                                    // text entry.
                                                                                    binding.txtManualInsertComment.setFocusable(false);
                                                                                    binding.txtManualInsertComment.setCursorVisible(false);
                                                                                    binding.txtManualInsertComment.setClickable(true);
                                                                                    binding.txtManualInsertComment.setOnClickListener(new ViewClickListener(fragment, 7));
                                                                                }

                                                                                Context context = fragment.requireContext();
                                                                                // The dialog cannot be dismissed by back or an
                                                                                // outside tap, so it closes only through its Cancel
                                                                                // or OK button. The shown dialog is stored on the
                                                                                // fragment.
                                                                                fragment.dialog = new SafeAlertDialogBuilder(context)
                                                                                        .setView(dialogRoot)
                                                                                        .setCancelable(false)
                                                                                        .setTitle(new StringBuilder().append(' ').append(fragment.getString(R.string.lbl_manual_insert_title)).toString())
                                                                                        .setIcon(R.drawable.ic_previous_calendar)
                                                                                        .setNegativeButton(R.string.answer_cancel,
                                                                                                new HistoryDialogClickListener(fragment, 1))
                                                                                        .setPositiveButton(R.string.answer_ok,
                                                                                                new ManualInsertClickListener(binding, fragment))
                                                                                        .show();
                                                                                // Leaves the switch only after every required view
                                                                                // was found and the dialog was shown. Reaching the
                                                                                // code below means one lookup returned null.
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Names the first missing view, using the id recorded in missingId at the
                    // point the lookup failed.
                    String message = "Missing required view with ID: ".concat(content.getResources().getResourceName(missingId));
                    throw new NullPointerException(message);
                }
                break;
            }
            // Kind 2 is driven by whether clearing all data succeeded.
            case 2: {
                SettingsActivity.SettingsFragment settingsFragment = (SettingsActivity.SettingsFragment) this.target;
                Boolean dataCleared = (Boolean) obj;
                if (dataCleared.booleanValue()) {

                    Context context = settingsFragment.requireContext();

                    // Firebase Analytics, skipped on Firebase Test Lab devices
                    try {
                        // The analytics event is sent only when the system setting is not exactly
                        // "true". Any exception from the lookup or the logging is printed and
                        // ignored, so the reset continues.
                        if (!"true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("item_name", "ACTION_ResetAllDaysData");
                            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String toastText = settingsFragment.getResources().getString(R.string.ALL_DATA_RESET);

                    // As in kind 1, the toast goes to the application's current activity and is
                    // skipped if that activity is absent or finishing.
                    final Activity currentActivity = Application.currentActivity;
                    if (currentActivity != null && !currentActivity.isFinishing()) {
                        try {
                            currentActivity.runOnUiThread(new ToastRunnable(
                                    currentActivity, toastText));
                        } catch (Exception e) {
                            Log.e("Toaster", "Error to show toast in main thread (#2): " + e.getMessage(), e);
                        }
                    }

                    // Tell any running screen that all days were reset
                    Intent intent = new Intent("BROADCAST_RESET_ALL_DAYS");
                    // The local broadcast only reaches receivers registered in this app process.
                    LocalBroadcastManager.getInstance(settingsFragment.requireContext()).sendBroadcast(intent);

                    // NEW_TASK together with CLEAR_TASK replaces the whole task with a fresh start
                    // screen. No screen that showed the cleared data stays on the back stack.
                    Intent startIntent = new Intent(settingsFragment.requireContext(), StartActivity.class);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    settingsFragment.startActivity(startIntent);

                } else {
                    // A false result only reports the failure. No toast appears and no navigation
                    // happens.
                    CrashReporter.INSTANCE.recordException(new Exception("Some error occurred cleaning AppDatabase."));
                }
                break;
            }
            default: {
                // Every kind other than 0, 1 or 2 lands here. The value is passed as an unchecked
                // list.
                WidgetGoalSelectionActivity activity = (WidgetGoalSelectionActivity) this.target;
                activity.showGoalChoices((List) obj);
                break;
            }
        }
    }
}
