/*
 * Holds typed references to the goal detail screen. bind looks up the toolbar, the tab strip and
 * the ViewPager under a CoordinatorLayout root. The tabs and pager are separate fields, so any
 * linking between them happens in the code using this binding.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import tech.torbevik.tth.R;

/** View binding for res/layout/activity_goal_detail.xml, written by hand in the shape of a generated ViewBinding. */
public final class ActivityGoalDetailBinding {
  private final CoordinatorLayout rootView;
  public final Toolbar toolbar;
  public final TabLayout tabs;
  public final ViewPager viewPager;

  private ActivityGoalDetailBinding(CoordinatorLayout rootView, Toolbar toolbar, TabLayout tabs, ViewPager viewPager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityGoalDetailBinding inflate(LayoutInflater inflater) {
    // Parentless form for an activity that calls setContentView with getRoot.
    return inflate(inflater, null, false);
  }

  public static ActivityGoalDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root comes back, then added to the parent only when asked.
    // A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_goal_detail, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityGoalDetailBinding bind(View rootView) {
    // findViewById results are cast to the parameter types in order, so toolbar, tabs and
    // viewPager must stay in constructor order. The root cast throws ClassCastException if the
    // layout root isn't a CoordinatorLayout.
    return new ActivityGoalDetailBinding((CoordinatorLayout) rootView,
        rootView.findViewById(R.id.toolbar),
        rootView.findViewById(R.id.tabs),
        rootView.findViewById(R.id.viewPager));
  }
}
