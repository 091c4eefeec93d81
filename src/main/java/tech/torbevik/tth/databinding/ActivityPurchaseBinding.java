/*
 * Holds typed references to the purchase screen: a toolbar and the buy button under a
 * CoordinatorLayout root. inflate creates the layout and bind finds both views by id, and the
 * activity attaches its purchase action to btnBuy.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import tech.torbevik.tth.R;

/** View binding for res/layout/activity_purchase.xml, written by hand in the shape of a generated ViewBinding. */
public final class ActivityPurchaseBinding {
  private final CoordinatorLayout rootView;
  public final Toolbar toolbar;
  public final Button btnBuy;

  private ActivityPurchaseBinding(CoordinatorLayout rootView, Toolbar toolbar, Button btnBuy) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.btnBuy = btnBuy;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityPurchaseBinding inflate(LayoutInflater inflater) {
    // Parentless form, for use with setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  public static ActivityPurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root, then added only when requested.
    // A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityPurchaseBinding bind(View rootView) {
    // The root cast requires a CoordinatorLayout. Views come back in constructor order, toolbar
    // then button.
    return new ActivityPurchaseBinding((CoordinatorLayout) rootView,
        rootView.findViewById(R.id.toolbar),
        rootView.findViewById(R.id.btnBuy));
  }
}
