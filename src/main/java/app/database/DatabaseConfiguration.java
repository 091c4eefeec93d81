package app.database;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Settings a database is built with. Every field is final and set once in the constructor.
 */
public final class DatabaseConfiguration {

    public final i1.e_2.b_2 callback;
    public final Context context;
    public final String name;
    public final l_2.b_2 migrationContainer;
    public final List<l_2.a_2> migrations;
    public final boolean multiInstance;
    public final Executor queryExecutor;
    public final boolean requiresMigration;
    public final int version;
    public final List<e1.a_2> autoMigrationSpecs;
    public final List<Object> typeConverters;
    public final Executor transactionExecutor;

    @SuppressLint("LambdaLast")
    public DatabaseConfiguration(Context context, String name,
                                 i1.e_2.b_2 callback,
                                 l_2.b_2 container,
                                 List migrations, boolean multiInstance,
                                 int version, Executor queryExecutor,
                                 Executor transactionExecutor) {
        this.callback = callback;
        this.context = context;
        this.name = name;
        this.migrationContainer = container;
        // The list is stored as passed, not copied, so later changes made by the caller show
        // through.
        this.migrations = migrations;
        this.multiInstance = multiInstance;
        this.version = version;
        this.queryExecutor = queryExecutor;
        this.transactionExecutor = transactionExecutor;
        // These are not taken from arguments. Migration is never required, and converters and
        // auto-migration specs are always empty immutable lists.
        this.requiresMigration = false;
        this.typeConverters = Collections.emptyList();
        this.autoMigrationSpecs = Collections.emptyList();
    }
}
