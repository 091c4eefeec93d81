package app.database;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import dao.RecordDaoImpl;
import dao.TaskDao;
import dao.TaskDaoImpl;

import app.model.Task;
import entity.TaskRecord;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import repository.RecordRepository;

import tech.torbevik.tth.R;
import tech.torbevik.tth.app.architecture.model.room.AppDatabase;
import tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity;

import app.toast.ToastRunnable;
import app.toast.Toaster;

import app.viewmodel.BackupRestoreViewModel;

/**
 * One Runnable for several jobs. kind selects the branch and fixes what types first and second
 * must have, or the casts throw ClassCastException.
 */
public final class ActionRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public ActionRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        try {
            Task task = null;
            switch (this.kind) {
                case 0: {
                    ProviderHolder holder = (ProviderHolder) this.first;
                    l_2.c_2 delegate = holder.delegate;
                    Collections.emptyList();
                    delegate.a();
                    break;
                }
                case 1: {
                    j5.p_2 holder = (j5.p_2) this.first;
                    g6.b_2 future = (g6.b_2) this.second;
                    // The null check on b and the add run under holder's lock. While b is null the
                    // future is queued in a. Once b exists, the future's value is fetched and
                    // added directly, still inside the lock.
                    synchronized (holder) {
                        if (holder.b == null) {
                            holder.a.add(future);
                        } else {
                            Object value = future.get();
                            holder.b.add(value);
                        }
                    }
                    break;
                }
                case 2: {
                    x6.a_2 holder = (x6.a_2) this.first;
                    z6.f_2 input = (z6.f_2) this.second;
                    s6.a_2 logger = x6.a_2.g;
                    a7.e_2 result = holder.c(input);
                    // A null result is dropped instead of being added.
                    if (result != null) {
                        holder.a.add(result);
                        break;
                    }
                    break;
                }
                case 3: {
                    List<TaskRecord> items = (List<TaskRecord>) this.first;
                    RecordRepository scheduler = (RecordRepository) this.second;
                    r7.i_2.e(items, "$lst");
                    r7.i_2.e(scheduler, "this$0");
                    // The task is looked up once, from the first record's taskId. Every later
                    // record is applied to that same task, so the list should hold records of one
                    // task only. An empty list does nothing.
                    Iterator<TaskRecord> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        TaskRecord current = iterator.next();
                        if (task == null) {
                            TaskDao taskDao = scheduler.database.taskDao();
                            Integer taskId = current.taskId;
                            r7.i_2.b(taskId);
                            task = taskDao.findById(taskId);
                            r7.i_2.b(task);
                        }
                        // Each amount is subtracted, then the record is deleted and the task
                        // saved. For example, total 100 with amounts 30 and 20 is saved as 70,
                        // then 50.
                        task.total -= current.amount;
                        ((RecordDaoImpl) scheduler.database.recordDao()).delete(current);
                        ((TaskDaoImpl) scheduler.database.taskDao()).update(task);
                    }
                    break;
                }
                // Any kind above 3 handles the backup result: first is the Boolean outcome, second
                // the activity.
                default: {
                    Boolean backupSuccess = (Boolean) this.first;
                    BackupRestoreActivity activity = (BackupRestoreActivity) this.second;
                    int i = BackupRestoreActivity.ID;
                    r7.i_2.e(activity, "this$0");
                    r7.i_2.d(backupSuccess, "it");
                    if (backupSuccess.booleanValue()) {
                        Toaster.Companion toaster = Toaster.Companion;
                        String successMessage = activity.getString(R.string.BACKUP_SUCCESS);
                        r7.i_2.d(successMessage, "getString(R.string.BACKUP_SUCCESS)");
                        toaster.show(successMessage);
                        BackupRestoreViewModel viewModel = activity.backupRestoreViewModel;
                        // Throws when the view model was never set.
                        if (viewModel == null) {
                            r7.i_2.j("backupRestoreViewModel");
                            throw null;
                        }
                        AppDatabase.Companion companion = AppDatabase.Companion;
                        Application application = (Application) viewModel.backupRepository.n;
                        r7.i_2.e(application, "context");
                        String cachePath = application.getCacheDir().getCanonicalPath();
                        r7.i_2.d(cachePath, "context.cacheDir.canonicalPath");
                        File[] backupFiles = companion.findBackupFiles(cachePath);
                        // Only the first file found is shared. A null result leads to the failure
                        // toast.
                        File backupFile = (backupFiles != null) ? backupFiles[0] : null;
                        if (backupFile != null) {
                            String mimeType = URLConnection.guessContentTypeFromName(backupFile.getName());
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType(mimeType);
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    FileProvider.a(activity, "com.example.app.fileprovider").b(backupFile));
                            // Lets the receiving app read the content URI that the file provider
                            // hands out.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.save_bk_file)));
                        } else {
                            Log.e("BackupRestoreActivity", "Backup file was not found!");
                            String failMessage = activity.getString(R.string.BACKUP_FAIL);
                            r7.i_2.d(failMessage, "getString(R.string.BACKUP_FAIL)");
                            toaster.show(failMessage);
                        }
                    } else {
                        String failMessage = activity.getString(R.string.BACKUP_FAIL);
                        r7.i_2.d(failMessage, "getString(R.string.BACKUP_FAIL)");
                        tech.torbevik.tth.app.Application.Companion appCompanion = tech.torbevik.tth.app.Application.Companion;
                        Activity currentActivity = tech.torbevik.tth.app.Application.currentActivity;
                        // The failure toast is posted to the current activity's UI thread. Nothing
                        // is shown when there is no activity or it is finishing.
                        if (currentActivity != null && !currentActivity.isFinishing()) {
                            try {
                                currentActivity.runOnUiThread(new ToastRunnable(currentActivity, failMessage));
                            } catch (Exception e) {
                                androidx.activity.k_2.b(e,
                                        androidx.activity.j_2.a("Error to show toast in main thread (#2): "),
                                        "Toaster", e);
                            }
                        }
                    }
                    // Loading is cleared after either outcome, provided nothing above threw.
                    activity.setLoading(false);
                    break;
                }
            }
        } catch (IOException e) {
            // getCanonicalPath can throw IOException. It is rethrown unchecked because run()
            // cannot declare it.
            throw sneakyRethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
