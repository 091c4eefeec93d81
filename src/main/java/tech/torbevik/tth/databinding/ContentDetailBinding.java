/*
 * Exposes the detail screen's sixteen child views of content_detail as public final fields, along
 * with its NestedScrollView root. The views cover the title, note and divider, two CountUpView
 * counters, a progress bar with its text, current-progress image and labels, the hours label, and
 * the detail, play/pause and PRO buttons. Both inflate overloads load the layout and funnel into
 * bind, which runs one findViewById per field and passes the results in declaration order to the
 * private constructor. The fields are fixed after construction, so a binding always reflects the
 * tree it was built from.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import tech.torbevik.countview.CountUpView;
import tech.torbevik.tth.R;

/** View binding for res/layout/content_detail.xml, written by hand in the shape of a generated ViewBinding. */
public final class ContentDetailBinding {
  private final NestedScrollView rootView;
  public final Button btnDetail;
  public final Button btnGetPRO;
  public final ImageButton btnPlayPause;
  public final CountUpView cvCounter;
  public final CountUpView cvCounterTotal;
  public final ImageView imgCurrentProgress;
  public final ImageView imgIconPRO;
  public final TextView lblAdPRO;
  public final TextView lblCurrentProgress;
  public final TextView lblCurrentProgressTitle;
  public final TextView lblHours;
  public final View noteDivider;
  public final ProgressBar progressBar;
  public final TextView progressText;
  public final TextView txtNote;
  public final TextView txtTitle;

  private ContentDetailBinding(NestedScrollView rootView,
      Button btnDetail,
      Button btnGetPRO,
      ImageButton btnPlayPause,
      CountUpView cvCounter,
      CountUpView cvCounterTotal,
      ImageView imgCurrentProgress,
      ImageView imgIconPRO,
      TextView lblAdPRO,
      TextView lblCurrentProgress,
      TextView lblCurrentProgressTitle,
      TextView lblHours,
      View noteDivider,
      ProgressBar progressBar,
      TextView progressText,
      TextView txtNote,
      TextView txtTitle) {
    this.rootView = rootView;
    this.btnDetail = btnDetail;
    this.btnGetPRO = btnGetPRO;
    this.btnPlayPause = btnPlayPause;
    this.cvCounter = cvCounter;
    this.cvCounterTotal = cvCounterTotal;
    this.imgCurrentProgress = imgCurrentProgress;
    this.imgIconPRO = imgIconPRO;
    this.lblAdPRO = lblAdPRO;
    this.lblCurrentProgress = lblCurrentProgress;
    this.lblCurrentProgressTitle = lblCurrentProgressTitle;
    this.lblHours = lblHours;
    this.noteDivider = noteDivider;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.txtNote = txtNote;
    this.txtTitle = txtTitle;
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has no container to build layout params from, so the root's layout
   * params from XML are dropped and nothing is attached; the caller must add getRoot to a
   * container itself.
   */
  public static ContentDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContentDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent supply layout params. When
    // attachToParent is true, addView is then called explicitly, so a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.content_detail, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ContentDetailBinding bind(View rootView) {
    // Arguments are found in the same order as the constructor's parameters, so adding a view
    // means inserting it at matching positions in the constructor, its assignments and this call.
    // The cast fails unless the layout's root is a NestedScrollView, and any id missing from the
    // layout makes that field null instead of failing here.
    return new ContentDetailBinding((NestedScrollView) rootView,
        rootView.findViewById(R.id.btnDetail),
        rootView.findViewById(R.id.btnGetPRO),
        rootView.findViewById(R.id.btnPlayPause),
        rootView.findViewById(R.id.cvCounter),
        rootView.findViewById(R.id.cvCounterTotal),
        rootView.findViewById(R.id.imgCurrentProgress),
        rootView.findViewById(R.id.imgIconPRO),
        rootView.findViewById(R.id.lblAdPRO),
        rootView.findViewById(R.id.lblCurrentProgress),
        rootView.findViewById(R.id.lblCurrentProgressTitle),
        rootView.findViewById(R.id.lblHours),
        rootView.findViewById(R.id.noteDivider),
        rootView.findViewById(R.id.progressBar),
        rootView.findViewById(R.id.progressText),
        rootView.findViewById(R.id.txtNote),
        rootView.findViewById(R.id.txtTitle));
  }
}
