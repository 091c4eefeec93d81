/*
 * Holds typed references to the views of the about screen. inflate builds the view tree and hands
 * it to bind. bind finds the toolbar and the nested content include, wrapping the include in its
 * own binding. Callers pass getRoot to setContentView and then use the fields.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import tech.torbevik.tth.R;

/** View binding for res/layout/activity_about.xml, written by hand in the shape of a generated ViewBinding. */
public final class ActivityAboutBinding {
  private final LinearLayout rootView;
  public final Toolbar toolbar;
  public final ContentAboutBinding content;

  private ActivityAboutBinding(LinearLayout rootView, Toolbar toolbar, ContentAboutBinding content) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.content = content;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityAboutBinding inflate(LayoutInflater inflater) {
    // With no parent, the XML root's layout params aren't resolved against a container; this is
    // the form an activity uses before setContentView.
    return inflate(inflater, null, false);
  }

  public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs, so
    // attaching is done by hand afterwards. A null parent with attachToParent true would throw.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityAboutBinding bind(View rootView) {
    // The cast assumes the layout root is a LinearLayout and throws ClassCastException otherwise.
    return new ActivityAboutBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.toolbar),
        ContentAboutBinding.bind(rootView.findViewById(R.id.content)));
  }
}
