/*
 * Fills the start screen's edit form from an existing goal, copying title, description, initial
 * hours, category selection and order into the bound views. The switch has only a default branch,
 * so every kind runs this path, with first cast to the activity and second to the goal. Each read
 * of the activity's binding or view model is checked and throws if that late-initialised property
 * is still unset. Because it updates views, it belongs on the main thread.
 */
package app.database;

import android.content.Context;
import android.widget.AdapterView;

import app.model.GoalType;
import app.model.Goal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import tech.torbevik.tth.app.architecture.ui.StartActivity;

import kotlin.jvm.internal.Intrinsics;

import tech.torbevik.tth.databinding.ActivityStartBinding;

import app.viewmodel.GoalViewModel;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                StartActivity activity = (StartActivity) this.first;
                Goal task = (Goal) this.second;
                int i = StartActivity.ID;
                Intrinsics.checkParameterIsNotNull(activity, "this$0");
                ActivityStartBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // A null title or description is written as empty text.
                binding.content.editTitle.setText(task.title != null ? task.title : "");
                ActivityStartBinding binding2 = activity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding2.content.editComment.setText(task.description != null ? task.description : "");
                ActivityStartBinding binding3 = activity.binding;
                if (binding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // initialHours is shown as its decimal string, so 12 appears as "12".
                binding3.content.editAmount.setText(String.valueOf(task.initialHours));
                ActivityStartBinding binding4 = activity.binding;
                if (binding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                AdapterView categorySpinner = binding4.content.spinnerCategory;
                GoalViewModel viewModel = activity.startViewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("startViewModel");
                    throw null;
                }
                int categoryId = task.categoryId;
                // The categories must already hold a value, because checkNotNull throws when it is
                // null.
                Object categoryList = viewModel.categories.getValue();
                Intrinsics.checkNotNull(categoryList);
                int categoryCount = ((List) categoryList).size();
                // Index 0 is selected when no category has the goal's categoryId or the list is
                // empty. For example, ids [4, 7, 9] with categoryId 7 select index 1.
                int selectedIndex = 0;
                if (categoryCount >= 0) {
                    int idx = 0;
                    while (true) {
                        if (idx == categoryCount) {
                            break;
                        }
                        // The list is re-read on each step, and the search stops at the first
                        // category whose id equals the goal's categoryId.
                        List categories = (List) viewModel.categories.getValue();
                        Intrinsics.checkNotNull(categories);
                        if (((GoalType) categories.get(idx)).id == categoryId) {
                            selectedIndex = idx;
                            break;
                        }
                        idx++;
                    }
                }
                categorySpinner.setSelection(selectedIndex);
                ActivityStartBinding binding5 = activity.binding;
                if (binding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The goal's order value is shown in the multiplier field as a decimal string.
                binding5.content.editMultiplier.setText(String.valueOf(task.order));
                break;
            }
        }
    }
}
