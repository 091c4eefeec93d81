/*
 * Gives typed access to the manual-insert content. This covers buttons to edit the start and end
 * date-times, labels for those date-times, labels for a counter's hours, minutes, seconds and
 * milliseconds, and a comment field. Unlike the other bindings here, the constructor takes no
 * root: it derives the root from the comment field's parent, so bind only has to find nine child
 * views by id. inflate loads content_counter_manual_insert and hands the whole tree to bind.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import tech.torbevik.tth.R;

/**
 * View binding for res/layout/content_counter_manual_insert.xml (the content included as @id/content in
 * dialog_counter_manual_insert.xml), written by hand in the shape of a generated ViewBinding. Its root is the
 * comment field's parent.
 */
public final class ManualInsertDialogBinding {
  private final ConstraintLayout rootView;
  public final Button btnEditEndDatetime;
  public final Button btnEditStartDatetime;
  public final TextView lblCounterHours;
  public final TextView lblCounterMilliseconds;
  public final TextView lblCounterMinutes;
  public final TextView lblCounterSeconds;
  public final TextView lblEndDatetime;
  public final TextView lblStartDatetime;
  public final EditText txtManualInsertComment;

  public ManualInsertDialogBinding(Button btnEditEndDatetime,
      Button btnEditStartDatetime,
      TextView lblCounterHours,
      TextView lblCounterMilliseconds,
      TextView lblCounterMinutes,
      TextView lblCounterSeconds,
      TextView lblEndDatetime,
      TextView lblStartDatetime,
      EditText txtManualInsertComment) {
    // getRoot therefore returns the comment field's direct parent, which need not be the view
    // given to bind. A null comment field throws NullPointerException here, and a parent of
    // another type throws ClassCastException.
    this.rootView = (ConstraintLayout) txtManualInsertComment.getParent();
    this.btnEditEndDatetime = btnEditEndDatetime;
    this.btnEditStartDatetime = btnEditStartDatetime;
    this.lblCounterHours = lblCounterHours;
    this.lblCounterMilliseconds = lblCounterMilliseconds;
    this.lblCounterMinutes = lblCounterMinutes;
    this.lblCounterSeconds = lblCounterSeconds;
    this.lblEndDatetime = lblEndDatetime;
    this.lblStartDatetime = lblStartDatetime;
    this.txtManualInsertComment = txtManualInsertComment;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ManualInsertDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ManualInsertDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params; with attachToParent true the root is added
    // explicitly, which requires a non-null parent.
    View root = inflater.inflate(R.layout.content_counter_manual_insert, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ManualInsertDialogBinding bind(View rootView) {
    // The view passed in is searched but never stored. An id it lacks gives null for that field,
    // and for txtManualInsertComment that null makes the constructor throw.
    return new ManualInsertDialogBinding(rootView.findViewById(R.id.btnEditEndDatetime),
        rootView.findViewById(R.id.btnEditStartDatetime),
        rootView.findViewById(R.id.lblCounterHours),
        rootView.findViewById(R.id.lblCounterMilliseconds),
        rootView.findViewById(R.id.lblCounterMinutes),
        rootView.findViewById(R.id.lblCounterSeconds),
        rootView.findViewById(R.id.lblEndDatetime),
        rootView.findViewById(R.id.lblStartDatetime),
        rootView.findViewById(R.id.txtManualInsertComment));
  }
}
