/*
 * Holds typed references to the language screen used by SwitchLanguageActivity. These are the
 * toolbar, the switch for following the system language and the RecyclerView listing the
 * languages. inflate builds the layout and bind finds the three children by id under a
 * LinearLayout root.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import tech.torbevik.tth.R;

/** View binding for res/layout/activity_switch_language.xml, written by hand in the shape of a generated ViewBinding. */
public final class ActivitySwitchLanguageBinding {
  private final LinearLayout rootView;
  public final Toolbar toolbar;
  public final SwitchCompat automaticLanguageSwitch;
  public final RecyclerView languageList;

  private ActivitySwitchLanguageBinding(LinearLayout rootView, Toolbar toolbar, SwitchCompat automaticLanguageSwitch, RecyclerView languageList) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.automaticLanguageSwitch = automaticLanguageSwitch;
    this.languageList = languageList;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySwitchLanguageBinding inflate(LayoutInflater inflater) {
    // Parentless form, which the language activity uses before setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  public static ActivitySwitchLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root, and added to the parent only
    // when asked. A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_switch_language, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivitySwitchLanguageBinding bind(View rootView) {
    // Lookups follow constructor order, and each result is cast to its parameter's type. A root
    // that isn't a LinearLayout throws ClassCastException.
    return new ActivitySwitchLanguageBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.toolbar),
        rootView.findViewById(R.id.automaticLanguageSwitch),
        rootView.findViewById(R.id.languageList));
  }
}
