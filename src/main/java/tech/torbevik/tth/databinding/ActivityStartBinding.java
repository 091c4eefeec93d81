/*
 * Holds typed references to the start screen: the toolbar and the content include under a
 * CoordinatorLayout root. bind wraps the include in its own binding so its children are reached
 * through content's fields.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import tech.torbevik.tth.R;

/** View binding for res/layout/activity_start.xml, written by hand in the shape of a generated ViewBinding. */
public final class ActivityStartBinding {
  private final CoordinatorLayout rootView;
  public final Toolbar toolbar;
  public final ContentStartBinding content;

  private ActivityStartBinding(CoordinatorLayout rootView, Toolbar toolbar, ContentStartBinding content) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.content = content;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityStartBinding inflate(LayoutInflater inflater) {
    // Parentless form for an activity passing getRoot to setContentView.
    return inflate(inflater, null, false);
  }

  public static ActivityStartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is returned, and attached only on request. A null
    // parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_start, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityStartBinding bind(View rootView) {
    // Toolbar first, then the nested content binding, in constructor order. The root cast throws
    // ClassCastException if the layout root isn't a CoordinatorLayout.
    return new ActivityStartBinding((CoordinatorLayout) rootView,
        rootView.findViewById(R.id.toolbar),
        ContentStartBinding.bind(rootView.findViewById(R.id.content)));
  }
}
