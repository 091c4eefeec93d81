/*
 * Binds one language row of list_item_language: a label for the language code and one for the
 * language, inside a LinearLayout root. A list adapter would inflate the row against its parent
 * with attach false and later rebind the same tree with bind. Both views are looked up once, when
 * the binding is made.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import tech.torbevik.tth.R;

/** View binding for res/layout/list_item_language.xml, written by hand in the shape of a generated ViewBinding. */
public final class ListItemLanguageBinding {
  private final LinearLayout rootView;
  public final TextView lblLanguageCode;
  public final TextView lblLanguage;

  private ListItemLanguageBinding(LinearLayout rootView, TextView lblLanguageCode, TextView lblLanguage) {
    this.rootView = rootView;
    this.lblLanguageCode = lblLanguageCode;
    this.lblLanguage = lblLanguage;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ListItemLanguageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListItemLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the caller's container when the row is recycled, so attachToParent true
    // adds it here at once and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_language, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ListItemLanguageBinding bind(View rootView) {
    // A root that is not a LinearLayout fails the cast, and a missing label id leaves that field
    // null.
    return new ListItemLanguageBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.lblLanguageCode),
        rootView.findViewById(R.id.lblLanguage));
  }
}
