package app.database;

import android.content.Context;
import android.widget.AdapterView;

import databinding.TaskBinding;

import entity.Project;
import app.model.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import tech.torbevik.tth.app.architecture.ui.StartActivity;

import u4.x1_2;

import viewmodel.StartViewModel;

/**
 * kind picks the branch and the types first and second must have. Any kind above 4 fills the start
 * screen from a task.
 */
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
            case 0: {
                ProviderHolder holder = (ProviderHolder) this.first;
                l_2.c_2 delegate = holder.delegate;
                List list = new ArrayList(0);
                delegate.a();
                break;
            }
            case 1: {
                Map.Entry mapEntry = (Map.Entry) this.first;
                d6.a_2 trace = (d6.a_2) this.second;
                d6.b_2 counter = (d6.b_2) mapEntry.getKey();
                counter.a(trace);
                break;
            }
            case 2: {
                q6.u_2 cacheManager = (q6.u_2) this.first;
                Context context = (Context) this.second;
                // Preferences are loaded once, with mode 0 (MODE_PRIVATE). Later runs, or a null
                // context, leave the field unchanged.
                if (cacheManager.a == null && context != null) {
                    cacheManager.a = context.getSharedPreferences("FirebasePerfSharedPrefs", 0);
                }
                break;
            }
            case 3: {
                x6.f_2 holder = (x6.f_2) this.first;
                z6.f_2 input = (z6.f_2) this.second;
                s6.a_2 logger = x6.f_2.f;
                a7.b_2 result = holder.b(input);
                // A null result is not added.
                if (result != null) {
                    holder.b.add(result);
                    break;
                }
                break;
            }
            case 4: {
                y6.e_2 collector = (y6.e_2) this.first;
                y6.b_2 metric = (y6.b_2) this.second;
                s6.a_2 logger = y6.e_2.E;
                Objects.requireNonNull(collector);
                collector.e(metric.a, metric.b);
                break;
            }
            default: {
                StartActivity activity = (StartActivity) this.first;
                Task task = (Task) this.second;
                int i = StartActivity.ID;
                r7.i_2.e(activity, "this$0");
                x1_2 binding = activity.binding;
                // The binding is read and null-checked before each view update. A missing binding
                // throws, possibly after earlier views were already set.
                if (binding == null) {
                    r7.i_2.j("binding");
                    throw null;
                }
                ((TaskBinding) binding.p).nameText.setText(task.name != null ? task.name : "");
                x1_2 binding2 = activity.binding;
                if (binding2 == null) {
                    r7.i_2.j("binding");
                    throw null;
                }
                ((TaskBinding) binding2.p).descriptionText.setText(task.description != null ? task.description : "");
                x1_2 binding3 = activity.binding;
                if (binding3 == null) {
                    r7.i_2.j("binding");
                    throw null;
                }
                ((TaskBinding) binding3.p).countText.setText(String.valueOf(task.count));
                x1_2 binding4 = activity.binding;
                if (binding4 == null) {
                    r7.i_2.j("binding");
                    throw null;
                }
                AdapterView spinnerProject = ((TaskBinding) binding4.p).projectSpinner;
                StartViewModel viewModel = activity.startViewModel;
                if (viewModel == null) {
                    r7.i_2.j("startViewModel");
                    throw null;
                }
                int projectEntityId = task.projectId;
                Object categoryList = viewModel.projects.d();
                r7.i_2.b(categoryList);
                int n = ((List) categoryList).size();
                // Index 0 is selected when no project has the task's projectId or the list is
                // empty. For example, ids [4, 7, 9] with projectId 7 select index 1.
                int firstCategory = 0;
                if (n >= 0) {
                    int idx = 0;
                    while (true) {
                        if (idx == n) {
                            break;
                        }
                        List categories = (List) viewModel.projects.d();
                        r7.i_2.b(categories);
                        if (((Project) categories.get(idx)).id == projectEntityId) {
                            firstCategory = idx;
                            break;
                        }
                        idx++;
                    }
                }
                spinnerProject.setSelection(firstCategory);
                x1_2 binding5 = activity.binding;
                if (binding5 == null) {
                    r7.i_2.j("binding");
                    throw null;
                }
                ((TaskBinding) binding5.p).valueText.setText(String.valueOf(task.value));
                break;
            }
        }
    }
}
