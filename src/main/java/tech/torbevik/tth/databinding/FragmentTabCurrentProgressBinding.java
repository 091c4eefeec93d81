/*
 * Binds the current-progress tab layout: a paused label, a progress bar, and a RecyclerView inside
 * a SwipeRefreshLayout, all under a ConstraintLayout root. inflate loads
 * fragment_tab_current_progress and passes the tree to bind, which looks up the four children by
 * id. The constructor is public, so a caller can also assemble a binding from views it already
 * holds without any lookup.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import tech.torbevik.tth.R;

/** View binding for res/layout/fragment_tab_current_progress.xml, written by hand in the shape of a generated ViewBinding. */
public final class FragmentTabCurrentProgressBinding {
  private final ConstraintLayout rootView;
  public final TextView lblPaused;
  public final ProgressBar progressBar;
  public final RecyclerView rvResult;
  public final SwipeRefreshLayout srlResult;

  /**
   * No argument is checked, so a binding built directly can carry null views that only fail when
   * used.
   */
  public FragmentTabCurrentProgressBinding(ConstraintLayout rootView,
      TextView lblPaused,
      ProgressBar progressBar,
      RecyclerView rvResult,
      SwipeRefreshLayout srlResult) {
    this.rootView = rootView;
    this.lblPaused = lblPaused;
    this.progressBar = progressBar;
    this.rvResult = rvResult;
    this.srlResult = srlResult;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentTabCurrentProgressBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentTabCurrentProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root proper layout params without adding it;
    // the addView call that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tab_current_progress, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentTabCurrentProgressBinding bind(View rootView) {
    // The cast requires a ConstraintLayout root, and a missing id leaves its field null.
    return new FragmentTabCurrentProgressBinding((ConstraintLayout) rootView,
        rootView.findViewById(R.id.lblPaused),
        rootView.findViewById(R.id.progressBar),
        rootView.findViewById(R.id.rvResult),
        rootView.findViewById(R.id.srlResult));
  }
}
