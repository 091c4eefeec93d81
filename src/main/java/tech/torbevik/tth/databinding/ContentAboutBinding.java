/*
 * Holds typed references to the about screen's logo, version text and button, found once in an
 * inflated content_about tree. Callers either inflate a new tree with one of the two inflate
 * overloads or wrap an existing tree with bind. Both paths end in bind, which finds each child by
 * id and hands it to the private constructor.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import tech.torbevik.tth.R;

/** View binding for res/layout/content_about.xml, written by hand in the shape of a generated ViewBinding. */
public final class ContentAboutBinding {
  private final LinearLayout rootView;
  public final ImageView logo;
  public final TextView txtVersion;
  public final Button btnGetPRO;

  private ContentAboutBinding(LinearLayout rootView, ImageView logo, TextView txtVersion, Button btnGetPRO) {
    this.rootView = rootView;
    this.logo = logo;
    this.txtVersion = txtVersion;
    this.btnGetPRO = btnGetPRO;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ContentAboutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContentAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build layout params from
    // it. Attaching, when asked, happens separately through addView, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.content_about, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ContentAboutBinding bind(View rootView) {
    // The cast throws ClassCastException unless the root is a LinearLayout, and an id the layout
    // lacks leaves its field null.
    return new ContentAboutBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.logo),
        rootView.findViewById(R.id.txtVersion),
        rootView.findViewById(R.id.btnGetPRO));
  }
}
