/*
 * Runs one of two deferred jobs chosen by kind, and run casts first and second to that job's
 * inputs. Kind 3 takes a list of counter records and a repository. It deletes each record,
 * subtracts the record's duration from the owning goal's running total and saves the goal. Any
 * other kind takes a backup result flag and the backup screen. On success it shows a toast and
 * offers the first backup zip found in the cache directory through a share chooser; otherwise it
 * shows a failure toast, and in both cases it then clears the screen's loading state.
 */
package app.database;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.goal.dao.GoalDao;

import app.model.Counter;
import app.model.Goal;
import app.scheduler.CounterRepository;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tech.torbevik.tth.R;
import tech.torbevik.tth.app.architecture.model.room.AppDatabase;
import tech.torbevik.tth.app.architecture.ui.BackupRestoreActivity;

import app.toast.ToastRunnable;
import app.toast.Toaster;

import kotlin.jvm.internal.Intrinsics;

import app.viewmodel.BackupRestoreViewModel;

public final class ActionRunnable implements Runnable {

    /**
     * Picks the job in run: 3 removes counters, and every other value handles a backup result.
     */
    public final int kind;
    /**
     * The types of first and second depend on kind. For kind 3 they are the counter list and the
     * CounterRepository; otherwise they are the Boolean result and the BackupRestoreActivity. Any
     * other pairing fails with ClassCastException in run.
     */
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
            // Declared outside the loop so the goal is fetched once and every subtraction lands on
            // the same object.
            Goal goal = null;
            switch (this.kind) {
                case 3: {
                    List<Counter> counters = (List<Counter>) this.first;
                    CounterRepository repository = (CounterRepository) this.second;
                    Intrinsics.checkParameterIsNotNull(counters, "$lst");
                    Intrinsics.checkParameterIsNotNull(repository, "this$0");
                    // The goal is looked up once, from the first record's goalId. Every later
                    // record is applied to that same task, so the list should hold records of one
                    // task only. An empty list does nothing.
                    Iterator<Counter> iterator = counters.iterator();
                    while (iterator.hasNext()) {
                        Counter current = iterator.next();
                        if (goal == null) {
                            GoalDao goalDao = repository.getDatabase().getGoalDao();
                            Integer goalId = current.goalId;
                            // If the first record has no goalId, or no stored goal matches it,
                            // checkNotNull throws before any record is deleted.
                            Intrinsics.checkNotNull(goalId);
                            goal = goalDao.getGoal(goalId);
                            Intrinsics.checkNotNull(goal);
                        }
                        // For example, counterMillis 10000 with records of 3000 and 2000 ends at
                        // 5000. updateGoal runs after each deletion, so the goal is stored once
                        // per record rather than once at the end.
                        goal.counterMillis -= current.duration;
                        repository.getDatabase().getCounterDao().deleteEntity(current);
                        repository.getDatabase().getGoalDao().updateGoal(goal);
                    }
                    break;
                }
                default: {
                    Boolean backupSuccess = (Boolean) this.first;
                    BackupRestoreActivity activity = (BackupRestoreActivity) this.second;
                    int i = BackupRestoreActivity.ID;
                    Intrinsics.checkParameterIsNotNull(activity, "this$0");
                    Intrinsics.checkExpressionValueIsNotNull(backupSuccess, "it");
                    if (backupSuccess.booleanValue()) {
                        Toaster.ToastDisplay toaster = Toaster.INSTANCE.getInstance();
                        String successMessage = activity.getString(R.string.BACKUP_SUCCESS);
                        Intrinsics.checkExpressionValueIsNotNull(successMessage, "getString(R.string.BACKUP_SUCCESS)");
                        toaster.show(successMessage);
                        // The view model is a late-initialised property, so reading it before it
                        // is assigned throws instead of continuing with null.
                        BackupRestoreViewModel viewModel = activity.backupRestoreViewModel;
                        if (viewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("backupRestoreViewModel");
                            throw null;
                        }
                        AppDatabase.Companion companion = AppDatabase.Companion;
                        Application application = viewModel.repository.getContext();
                        Intrinsics.checkParameterIsNotNull(application, "context");
                        // getCanonicalPath can throw IOException, and the outer catch rethrows it
                        // unchecked.
                        String cachePath = application.getCacheDir().getCanonicalPath();
                        Intrinsics.checkExpressionValueIsNotNull(cachePath, "context.cacheDir.canonicalPath");
                        File[] backupFiles = companion.getDbZipFiles(cachePath);
                        // Only the first returned file is shared, and a null array sends control
                        // to the failure branch.
                        File backupFile = (backupFiles != null) ? backupFiles[0] : null;
                        if (backupFile != null) {
                            // The MIME type is guessed from the file name's extension and is null
                            // when the extension is not recognised.
                            String mimeType = URLConnection.guessContentTypeFromName(backupFile.getName());
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType(mimeType);
                            // FileProvider turns the cache file into a content URI under this
                            // authority, and the read-permission flag lets the chosen receiving
                            // app open it.
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    FileProvider.getUriForFile(activity, "tech.torbevik.tth.fileprovider", backupFile));
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.save_bk_file)));
                        } else {
                            Log.e("BackupRestoreActivity", "Backup file was not found!");
                            String failMessage = activity.getString(R.string.BACKUP_FAIL);
                            Intrinsics.checkExpressionValueIsNotNull(failMessage, "getString(R.string.BACKUP_FAIL)");
                            toaster.show(failMessage);
                        }
                    } else {
                        // This failure toast is posted to the application's current activity only
                        // if one exists and is not finishing. Any exception thrown while posting
                        // is logged and not rethrown.
                        String failMessage = activity.getString(R.string.BACKUP_FAIL);
                        Intrinsics.checkExpressionValueIsNotNull(failMessage, "getString(R.string.BACKUP_FAIL)");
                        tech.torbevik.tth.app.Application.Companion appCompanion = tech.torbevik.tth.app.Application.Companion;
                        Activity currentActivity = tech.torbevik.tth.app.Application.currentActivity;
                        if (currentActivity != null && !currentActivity.isFinishing()) {
                            try {
                                currentActivity.runOnUiThread(new ToastRunnable(currentActivity, failMessage));
                            } catch (Exception e) {
                                Log.e("Toaster", "Error to show toast in main thread (#2): " + e.getMessage(), e);
                            }
                        }
                    }
                    // Reached on every path that did not throw, so loading is cleared after both
                    // success and failure.
                    activity.setLoading(false);
                    break;
                }
            }
        } catch (IOException e) {
            // sneakyRethrow always throws; the throw keyword here only satisfies the language's
            // flow rules for run.
            throw sneakyRethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unwrapped and undeclared.
        throw (T) thrown;
    }
}
