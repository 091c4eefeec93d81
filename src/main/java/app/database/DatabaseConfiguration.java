/*
 * Immutable bundle of the settings used to open a Room database: context, file name, open-helper
 * factory, migration container, a list of RoomDatabase callbacks, the multi-instance flag, the
 * schema version, and the executors for queries and transactions. Every value is fixed at
 * construction and read through public final fields.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public final class DatabaseConfiguration {

    public final SupportSQLiteOpenHelper.Factory callback;
    public final Context context;
    public final String name;
    public final RoomDatabase.MigrationContainer migrationContainer;
    /**
     * Receives the constructor's raw migrations List, which is stored without element type checks.
     */
    public final List<RoomDatabase.Callback> migrations;
    public final boolean multiInstance;
    public final Executor queryExecutor;
    public final boolean requiresMigration;
    public final int version;
    public final List<AutoMigrationSpec> autoMigrationSpecs;
    public final List<Object> typeConverters;
    public final Executor transactionExecutor;

    @SuppressLint("LambdaLast")
    public DatabaseConfiguration(Context context, String name,
                                 SupportSQLiteOpenHelper.Factory callback,
                                 RoomDatabase.MigrationContainer container,
                                 List migrations, boolean multiInstance,
                                 int version, Executor queryExecutor,
                                 Executor transactionExecutor) {
        this.callback = callback;
        this.context = context;
        this.name = name;
        this.migrationContainer = container;
        this.migrations = migrations;
        this.multiInstance = multiInstance;
        this.version = version;
        this.queryExecutor = queryExecutor;
        this.transactionExecutor = transactionExecutor;
        // The constructor takes no values for these three fields. requiresMigration is always
        // false, and type converters and auto-migration specs are always empty immutable lists.
        this.requiresMigration = false;
        this.typeConverters = Collections.emptyList();
        this.autoMigrationSpecs = Collections.emptyList();
    }
}
