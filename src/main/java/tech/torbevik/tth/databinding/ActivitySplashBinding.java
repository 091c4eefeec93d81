/*
 * Wraps the splash layout, which exposes only its LinearLayout root and no child views. inflate
 * creates the tree and bind merely casts the root, so callers use getRoot for setContentView.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import tech.torbevik.tth.R;

/** View binding for res/layout/activity_splash.xml, written by hand in the shape of a generated ViewBinding. */
public final class ActivitySplashBinding {
  private final LinearLayout rootView;

  private ActivitySplashBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater) {
    // Parentless form for an activity's content view.
    return inflate(inflater, null, false);
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added only when requested, so the returned root is the same either
    // way. A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivitySplashBinding bind(View rootView) {
    // Nothing is looked up, so the only way this can fail is a root that isn't a LinearLayout.
    return new ActivitySplashBinding((LinearLayout) rootView);
  }
}
