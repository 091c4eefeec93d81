/*
 * Holds typed references to the settings screen: the toolbar and the FrameLayout that
 * SettingsActivity fills with its preference fragment. inflate builds the tree from the layout and
 * bind finds both children by id under a LinearLayout root.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import tech.torbevik.tth.R;

/** View binding for res/layout/activity_settings.xml, written by hand in the shape of a generated ViewBinding. */
public final class ActivitySettingsBinding {
  private final LinearLayout rootView;
  public final Toolbar toolbar;
  public final FrameLayout settings;

  private ActivitySettingsBinding(LinearLayout rootView, Toolbar toolbar, FrameLayout settings) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.settings = settings;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
    // Parentless form, which SettingsActivity uses before calling setContentView with getRoot.
    return inflate(inflater, null, false);
  }

  public static ActivitySettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root comes back, and added to the parent only when asked.
    // A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivitySettingsBinding bind(View rootView) {
    // R.id.settings is the id the activity's fragment transaction replaces into. The root cast
    // throws if the layout root isn't a LinearLayout.
    return new ActivitySettingsBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.toolbar),
        rootView.findViewById(R.id.settings));
  }
}
