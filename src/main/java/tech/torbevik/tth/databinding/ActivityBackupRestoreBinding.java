/*
 * Holds typed references to the backup-and-restore screen's views. inflate creates the layout and
 * passes its root to bind. bind looks up the toolbar, the backup and restore buttons and the
 * progress bar by id. The activity sets getRoot as its content view and then works through the
 * public final fields.
 */
package tech.torbevik.tth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import tech.torbevik.tth.R;

/** View binding for res/layout/activity_backup_restore.xml, written by hand in the shape of a generated ViewBinding. */
public final class ActivityBackupRestoreBinding {
  private final LinearLayout rootView;
  public final Toolbar toolbar;
  public final Button btnBackup;
  public final Button btnRestore;
  public final ProgressBar progressBar;

  private ActivityBackupRestoreBinding(LinearLayout rootView, Toolbar toolbar, Button btnBackup, Button btnRestore, ProgressBar progressBar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.btnBackup = btnBackup;
    this.btnRestore = btnRestore;
    this.progressBar = progressBar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityBackupRestoreBinding inflate(LayoutInflater inflater) {
    // Parentless form, meant for an activity that passes getRoot to setContentView.
    return inflate(inflater, null, false);
  }

  public static ActivityBackupRestoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the returned view is the layout root, and is added to the
    // parent only when asked. A null parent with attachToParent true would throw.
    View root = inflater.inflate(R.layout.activity_backup_restore, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityBackupRestoreBinding bind(View rootView) {
    // Each findViewById result is cast to the matching parameter type, so the lookup order must
    // follow the constructor's. The root cast throws if the layout root isn't a LinearLayout.
    return new ActivityBackupRestoreBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.toolbar),
        rootView.findViewById(R.id.btnBackup),
        rootView.findViewById(R.id.btnRestore),
        rootView.findViewById(R.id.progressBar));
  }
}
