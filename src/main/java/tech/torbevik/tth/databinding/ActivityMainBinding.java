/*
 * Holds typed references to the main screen's views under a CoordinatorLayout root. These are the
 * add button, the empty-list placeholder, the progress bar, the list, its swipe-to-refresh wrapper
 * and the toolbar. inflate builds the tree and bind finds each child by id. The activity then uses
 * getRoot for its content view and shows or hides the list, placeholder and progress bar through
 * these fields.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import tech.torbevik.tth.R;

/** View binding for res/layout/activity_main.xml, written by hand in the shape of a generated ViewBinding. */
public final class ActivityMainBinding {
  private final CoordinatorLayout rootView;
  public final FloatingActionButton fabAdd;
  public final LinearLayout llEmptyList;
  public final ProgressBar progressBar;
  public final RecyclerView rvMain;
  public final SwipeRefreshLayout srlMain;
  public final Toolbar toolbar;

  private ActivityMainBinding(CoordinatorLayout rootView,
      FloatingActionButton fabAdd,
      LinearLayout llEmptyList,
      ProgressBar progressBar,
      RecyclerView rvMain,
      SwipeRefreshLayout srlMain,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.fabAdd = fabAdd;
    this.llEmptyList = llEmptyList;
    this.progressBar = progressBar;
    this.rvMain = rvMain;
    this.srlMain = srlMain;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    // Parentless form for an activity that sets getRoot as its content view.
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root is returned, and attached only on
    // request. A null parent with attachToParent true would throw.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // Each lookup is cast to the type of the constructor parameter in the same position. Swapping
    // two lines here still compiles but throws ClassCastException when bind runs, for example if
    // the RecyclerView id landed in the SwipeRefreshLayout slot.
    return new ActivityMainBinding((CoordinatorLayout) rootView,
        rootView.findViewById(R.id.fabAdd),
        rootView.findViewById(R.id.llEmptyList),
        rootView.findViewById(R.id.progressBar),
        rootView.findViewById(R.id.rvMain),
        rootView.findViewById(R.id.srlMain),
        rootView.findViewById(R.id.toolbar));
  }
}
