/*
 * Binds the paging history tab: a progress bar and a RecyclerView inside a SwipeRefreshLayout,
 * under a ConstraintLayout root from fragment_tab_paging_history. inflate loads the layout and
 * passes it to bind, which finds the three children by id. The public constructor also accepts
 * views a caller already has.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import tech.torbevik.tth.R;

/** View binding for res/layout/fragment_tab_paging_history.xml, written by hand in the shape of a generated ViewBinding. */
public final class TabPagingHistoryBinding {
  private final ConstraintLayout rootView;
  public final ProgressBar progressBar;
  public final RecyclerView rvHistory;
  public final SwipeRefreshLayout srlHistory;

  public TabPagingHistoryBinding(ConstraintLayout rootView,
      ProgressBar progressBar,
      RecyclerView rvHistory,
      SwipeRefreshLayout srlHistory) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.rvHistory = rvHistory;
    this.srlHistory = srlHistory;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TabPagingHistoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TabPagingHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater uses the parent only to build layout params. Attaching is done by addView
    // afterward and fails on a null parent.
    View root = inflater.inflate(R.layout.fragment_tab_paging_history, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static TabPagingHistoryBinding bind(View rootView) {
    // The root must be a ConstraintLayout, and any of the three ids missing from the layout
    // becomes a null field.
    return new TabPagingHistoryBinding((ConstraintLayout) rootView,
        rootView.findViewById(R.id.progressBar),
        rootView.findViewById(R.id.rvHistory),
        rootView.findViewById(R.id.srlHistory));
  }
}
