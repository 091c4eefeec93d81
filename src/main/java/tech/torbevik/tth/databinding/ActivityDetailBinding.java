/*
 * Holds typed references to the detail screen's views. bind finds the toolbar and the content
 * include, which gets its own nested binding. The root is a CoordinatorLayout, and callers use
 * getRoot for setContentView.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import tech.torbevik.tth.R;

/** View binding for res/layout/activity_detail.xml, written by hand in the shape of a generated ViewBinding. */
public final class ActivityDetailBinding {
  private final CoordinatorLayout rootView;
  public final ContentDetailBinding content;
  public final Toolbar toolbar;

  private ActivityDetailBinding(CoordinatorLayout rootView, ContentDetailBinding content, Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityDetailBinding inflate(LayoutInflater inflater) {
    // Parentless form for an activity that sets getRoot as its content view.
    return inflate(inflater, null, false);
  }

  public static ActivityDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root comes back, then added only when asked. A null parent
    // with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityDetailBinding bind(View rootView) {
    // Arguments follow the constructor's order: content before toolbar. The include is found by id
    // and bound separately, and the cast requires a CoordinatorLayout root.
    return new ActivityDetailBinding((CoordinatorLayout) rootView,
        ContentDetailBinding.bind(rootView.findViewById(R.id.content)),
        rootView.findViewById(R.id.toolbar));
  }
}
