/*
 * Holds typed references to the help screen. It exposes the toolbar and five buttons: how-to,
 * contact, widget, FAQ and about. bind finds each by id under a LinearLayout root, and the
 * activity attaches its click handling through the public fields after setting getRoot as content.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import tech.torbevik.tth.R;

/** View binding for res/layout/activity_help.xml, written by hand in the shape of a generated ViewBinding. */
public final class ActivityHelpBinding {
  private final LinearLayout rootView;
  public final Toolbar toolbar;
  public final Button btnHowTo;
  public final Button btnContact;
  public final Button btnWidget;
  public final Button btnFaq;
  public final Button btnAbout;

  private ActivityHelpBinding(LinearLayout rootView, Toolbar toolbar, Button btnHowTo, Button btnContact, Button btnWidget, Button btnFaq, Button btnAbout) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.btnHowTo = btnHowTo;
    this.btnContact = btnContact;
    this.btnWidget = btnWidget;
    this.btnFaq = btnFaq;
    this.btnAbout = btnAbout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityHelpBinding inflate(LayoutInflater inflater) {
    // Parentless form, used when the root becomes an activity's content view.
    return inflate(inflater, null, false);
  }

  public static ActivityHelpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root, then added to the parent only
    // when asked. A null parent with attachToParent true would throw.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityHelpBinding bind(View rootView) {
    // Arguments follow the constructor's order. Because all five buttons share one type, swapping
    // two lookups would compile and run without error but bind the wrong button to a field.
    return new ActivityHelpBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.toolbar),
        rootView.findViewById(R.id.btnHowTo),
        rootView.findViewById(R.id.btnContact),
        rootView.findViewById(R.id.btnWidget),
        rootView.findViewById(R.id.btnFaq),
        rootView.findViewById(R.id.btnAbout));
  }
}
