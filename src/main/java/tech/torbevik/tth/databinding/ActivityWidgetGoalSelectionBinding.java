/*
 * Holds typed references to the widget goal-selection screen: a LinearLayout root with one
 * RecyclerView and no toolbar. inflate creates the layout, bind finds the list by id, and the
 * caller reaches it through rvGoalSelection after setting getRoot as content.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import tech.torbevik.tth.R;

/** View binding for res/layout/activity_widget_goal_selection.xml, written by hand in the shape of a generated ViewBinding. */
public final class ActivityWidgetGoalSelectionBinding {
  private final LinearLayout rootView;
  public final RecyclerView rvGoalSelection;

  private ActivityWidgetGoalSelectionBinding(LinearLayout rootView, RecyclerView rvGoalSelection) {
    this.rootView = rootView;
    this.rvGoalSelection = rvGoalSelection;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityWidgetGoalSelectionBinding inflate(LayoutInflater inflater) {
    // Parentless form for an activity's content view.
    return inflate(inflater, null, false);
  }

  public static ActivityWidgetGoalSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is returned, then added to the parent only when
    // requested. A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_widget_goal_selection, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityWidgetGoalSelectionBinding bind(View rootView) {
    // The root cast throws if the layout root isn't a LinearLayout.
    return new ActivityWidgetGoalSelectionBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.rvGoalSelection));
  }
}
