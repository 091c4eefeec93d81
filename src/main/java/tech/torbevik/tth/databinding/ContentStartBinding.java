/*
 * Binds the start form in content_start: title, comment, amount and multiplier text fields, a
 * category spinner, and help and start buttons under a NestedScrollView root. Code that builds the
 * form calls inflate, or calls bind on a tree it already has, and then reads or wires these views
 * through the public fields. Each lookup happens once in bind, so later reads cost no tree search.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.core.widget.NestedScrollView;
import tech.torbevik.tth.R;

/** View binding for res/layout/content_start.xml, written by hand in the shape of a generated ViewBinding. */
public final class ContentStartBinding {
  private final NestedScrollView rootView;
  public final EditText editTitle;
  public final EditText editComment;
  public final EditText editAmount;
  public final EditText editMultiplier;
  public final Spinner spinnerCategory;
  public final Button btnHelp;
  public final Button btnStart;

  private ContentStartBinding(NestedScrollView rootView, EditText editTitle, EditText editComment, EditText editAmount, EditText editMultiplier, Spinner spinnerCategory, Button btnHelp, Button btnStart) {
    this.rootView = rootView;
    this.editTitle = editTitle;
    this.editComment = editComment;
    this.editAmount = editAmount;
    this.editMultiplier = editMultiplier;
    this.spinnerCategory = spinnerCategory;
    this.btnHelp = btnHelp;
    this.btnStart = btnStart;
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  public static ContentStartBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContentStartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; attaching waits for the explicit addView below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.content_start, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ContentStartBinding bind(View rootView) {
    // The root must be a NestedScrollView or the cast throws. Each findViewById result is inferred
    // to the constructor's parameter type, so an id bound to a different widget class fails with
    // ClassCastException.
    return new ContentStartBinding((NestedScrollView) rootView,
        rootView.findViewById(R.id.editTitle),
        rootView.findViewById(R.id.editComment),
        rootView.findViewById(R.id.editAmount),
        rootView.findViewById(R.id.editMultiplier),
        rootView.findViewById(R.id.spinnerCategory),
        rootView.findViewById(R.id.btnHelp),
        rootView.findViewById(R.id.btnStart));
  }
}
