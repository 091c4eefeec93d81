/*
 * Builds the Room database for five tables, Counter, GameLevel, Goal, GoalType and Note, at schema
 * version 1. createOpenHelper wraps a RoomOpenHelper delegate that creates the tables, checks an
 * existing file against the expected schema, drops tables for destructive migration and turns on
 * foreign keys each time a connection opens. The DAO getters create one implementation per type on
 * first use, each bound to this database, under double-checked locking. The invalidation tracker
 * watches the same five tables. clearAllTables deletes every row in one transaction, then
 * checkpoints and vacuums the file.
 */
package tech.torbevik.tth.app.architecture.model.room;

import android.content.Context;

import androidx.room.InvalidationTracker;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.goal.GoalWithCounterDaoImpl;
import app.goal.GoalWithCounterDao;
import app.goal.dao.CounterDaoImpl;
import app.goal.dao.GameLevelDaoImpl;
import app.goal.dao.GoalDaoImpl;
import app.goal.dao.GoalTypeDaoImpl;
import app.goal.dao.GoalDao;
import app.goal.dao.CounterDao;
import app.goal.dao.ServiceLocator;
import app.goal.dao.GameLevelDao;
import app.goal.dao.GoalTypeDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Supplies what the AppDatabase base needs at runtime: the open helper, the invalidation tracker,
 * converter and migration metadata, and the DAO getters it overrides.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each field caches one DAO and is set at most once, by the locked re-check in its getter.
     * Volatile lets the unlocked first read see a fully built object. Each field is named after
     * its getter.
     */
    public volatile CounterDaoImpl counterDao;

    public volatile GameLevelDaoImpl levelDao;

    public volatile GoalDaoImpl goalDao;

    public volatile GoalTypeDaoImpl categoryDao;

    public volatile GoalWithCounterDaoImpl goalWithCounterDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to the delegate is the schema version. The two hash arguments must equal
        // the hash that createAllTables writes into room_master_table. RoomOpenHelper compares the
        // stored hash with these to catch a schema that changed without a version bump.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                final SupportSQLiteDatabase db = _db;
                // GoalId may be null, so a Counter row need not belong to a Goal. SQLite resolves
                // a foreign key's parent table only when rows change, so this table can reference
                // Goal before Goal is created.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Counter` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `GoalId` INTEGER, `StartDate` TEXT, "
                    + "`EndDate` TEXT, `CounterMS` INTEGER NOT NULL, `ManualInsert` INTEGER NOT NULL, "
                    + "`Comment` TEXT, FOREIGN KEY(`GoalId`) REFERENCES `Goal`(`Id`) ON UPDATE NO ACTION ON DELETE "
                    + "RESTRICT )");
                // Each foreign key child column gets an index here. Each such index must also be
                // listed in onValidateSchema, or validation fails.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Counter_GoalId` ON `Counter` (`GoalId`)");
                // Unlike GoalType, Name here has no NOT NULL, so a level may have a null name.
                db.execSQL("CREATE TABLE IF NOT EXISTS `GameLevel` (`Id` INTEGER NOT NULL, `Name` TEXT, `HoursCount` INTEGER NOT"
                    + " NULL, PRIMARY KEY(`Id`))");
                // Goal.CurrentCounterId points at Counter while Counter.GoalId points back at
                // Goal. With RESTRICT on both and enforcement on, a row referenced from the other
                // table cannot be deleted. `Order` is an SQL keyword and works as a column name
                // only because of the backticks.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Goal` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `CurrentCounterId`"
                    + " INTEGER, `CategoryId` INTEGER NOT NULL, `Title` TEXT NOT NULL, `Description` TEXT"
                    + ", `InitialHours` INTEGER NOT NULL, `CounterMS` INTEGER NOT NULL, `CreationDate` TEXT"
                    + ", `Favorite` INTEGER NOT NULL, `Archived` INTEGER NOT NULL, `Order` INTEGER NOT"
                    + " NULL, `Paused` INTEGER NOT NULL, `Stopped` INTEGER NOT NULL, `LastMilestoneNotificationDate`"
                    + " INTEGER NOT NULL, FOREIGN KEY(`CurrentCounterId`) REFERENCES `Counter`(`Id`) ON UPDATE NO"
                    + " ACTION ON DELETE RESTRICT , FOREIGN KEY(`CategoryId`) REFERENCES `GoalType`(`Id`)"
                    + " ON UPDATE NO ACTION ON DELETE RESTRICT )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Goal_CurrentCounterId` ON `Goal` (`CurrentCounterId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Goal_CategoryId` ON `Goal` (`CategoryId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `GoalType` (`Id` INTEGER NOT NULL, `Name` TEXT NOT NULL"
                    + ", `Color` TEXT NOT NULL, PRIMARY KEY(`Id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `GoalId`"
                    + " INTEGER, `EventDate` TEXT, `Comment` TEXT, FOREIGN KEY(`GoalId`) REFERENCES"
                    + " `Goal`(`Id`) ON UPDATE NO ACTION ON DELETE RESTRICT )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Note_GoalId` ON `Note` (`GoalId`)");
                // Room keeps its identity hash in this one-row table.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                    + "identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id overwrites any earlier row, so a re-run leaves
                // exactly one row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42"
                    + ", '06fffa4fe2ff9ee6157eabc45bc5bf32')");
            }

            // Checks the tables in a fixed order and returns at the first mismatch, so the message
            // names only that table. The true result needs all five to match. These expected
            // descriptions must mirror the CREATE statements in createAllTables(). A column, nullability,
            // foreign key or index changed in only one place makes this check fail.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Column arguments are name, type, notNull, primary-key position, default value
                // and origin. Example: Counter.Id is declared INTEGER PRIMARY KEY AUTOINCREMENT
                // NOT NULL, so notNull is true and its position is 1. GoalId has no NOT NULL, so
                // it gets false and 0. The map capacity 7 matches the seven columns but is only a
                // sizing hint.
                final HashMap<String, TableInfo.Column> _columnsCounter = new HashMap<String, TableInfo.Column>(7);
                _columnsCounter.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, 1));
                _columnsCounter.put("GoalId", new TableInfo.Column("GoalId", "INTEGER", false, 0, null, 1));
                _columnsCounter.put("StartDate", new TableInfo.Column("StartDate", "TEXT", false, 0, null, 1));
                _columnsCounter.put("EndDate", new TableInfo.Column("EndDate", "TEXT", false, 0, null, 1));
                _columnsCounter.put("CounterMS", new TableInfo.Column("CounterMS", "INTEGER", true, 0, null, 1));
                _columnsCounter.put("ManualInsert", new TableInfo.Column("ManualInsert", "INTEGER", true, 0, null, 1));
                _columnsCounter.put("Comment", new TableInfo.Column("Comment", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCounter = new HashSet<TableInfo.ForeignKey>(1);
                // The arguments are parent table, ON DELETE action, ON UPDATE action, child
                // columns and parent columns. Swapping "RESTRICT" and "NO ACTION" would no longer
                // match the CREATE statement.
                _foreignKeysCounter.add(new TableInfo.ForeignKey("Goal", "RESTRICT", "NO ACTION", Arrays.asList("GoalId"), Arrays.asList("Id")));
                final HashSet<TableInfo.Index> _indicesCounter = new HashSet<TableInfo.Index>(1);
                // The false marks the index as non-unique. The single "ASC" gives the sort order
                // for the single column.
                _indicesCounter.add(new TableInfo.Index("index_Counter_GoalId", false, Arrays.asList("GoalId"), Arrays.asList("ASC")));
                final TableInfo _infoCounter = new TableInfo("Counter", _columnsCounter, _foreignKeysCounter, _indicesCounter);
                // TableInfo.read inspects the table as it exists in the opened file. equals then
                // compares name, columns, foreign keys and indices against the expected
                // description.
                final TableInfo _existingCounter = TableInfo.read(_db, "Counter");
                if (!_infoCounter.equals(_existingCounter)) {
                    // The failure message puts the entity class name before the table, then the
                    // expected and found descriptions, so a mismatch can be diffed by eye.
                    return new RoomOpenHelper.ValidationResult(false, "Counter(tech.torbevik.tth.app.architecture.model.room.entities.Counter).\n"
                            + " Expected:\n" + _infoCounter + "\n"
                            + " Found:\n" + _existingCounter);
                }
                final HashMap<String, TableInfo.Column> _columnsGameLevel = new HashMap<String, TableInfo.Column>(3);
                _columnsGameLevel.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, 1));
                _columnsGameLevel.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, 1));
                _columnsGameLevel.put("HoursCount", new TableInfo.Column("HoursCount", "INTEGER", true, 0, null, 1));
                // Empty sets mean GameLevel is expected to have no foreign keys and no indices. An
                // extra index on this table in the file therefore fails validation.
                final HashSet<TableInfo.ForeignKey> _foreignKeysGameLevel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGameLevel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGameLevel = new TableInfo("GameLevel", _columnsGameLevel, _foreignKeysGameLevel, _indicesGameLevel);
                final TableInfo _existingGameLevel = TableInfo.read(_db, "GameLevel");
                if (!_infoGameLevel.equals(_existingGameLevel)) {
                    return new RoomOpenHelper.ValidationResult(false, "GameLevel(tech.torbevik.tth.app.architecture.model.room.entities.GameLevel).\n"
                            + " Expected:\n" + _infoGameLevel + "\n"
                            + " Found:\n" + _existingGameLevel);
                }
                final HashMap<String, TableInfo.Column> _columnsGoal = new HashMap<String, TableInfo.Column>(14);
                _columnsGoal.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, 1));
                _columnsGoal.put("CurrentCounterId", new TableInfo.Column("CurrentCounterId", "INTEGER", false, 0, null, 1));
                _columnsGoal.put("CategoryId", new TableInfo.Column("CategoryId", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("Title", new TableInfo.Column("Title", "TEXT", true, 0, null, 1));
                _columnsGoal.put("Description", new TableInfo.Column("Description", "TEXT", false, 0, null, 1));
                _columnsGoal.put("InitialHours", new TableInfo.Column("InitialHours", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("CounterMS", new TableInfo.Column("CounterMS", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("CreationDate", new TableInfo.Column("CreationDate", "TEXT", false, 0, null, 1));
                _columnsGoal.put("Favorite", new TableInfo.Column("Favorite", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("Archived", new TableInfo.Column("Archived", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("Order", new TableInfo.Column("Order", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("Paused", new TableInfo.Column("Paused", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("Stopped", new TableInfo.Column("Stopped", "INTEGER", true, 0, null, 1));
                // Every flag and counter column in Goal is NOT NULL. Only CurrentCounterId,
                // Description and CreationDate are expected to be nullable.
                _columnsGoal.put("LastMilestoneNotificationDate", new TableInfo.Column("LastMilestoneNotificationDate", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGoal = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysGoal.add(new TableInfo.ForeignKey("Counter", "RESTRICT", "NO ACTION", Arrays.asList("CurrentCounterId"), Arrays.asList("Id")));
                _foreignKeysGoal.add(new TableInfo.ForeignKey("GoalType", "RESTRICT", "NO ACTION", Arrays.asList("CategoryId"), Arrays.asList("Id")));
                final HashSet<TableInfo.Index> _indicesGoal = new HashSet<TableInfo.Index>(2);
                _indicesGoal.add(new TableInfo.Index("index_Goal_CurrentCounterId", false, Arrays.asList("CurrentCounterId"), Arrays.asList("ASC")));
                _indicesGoal.add(new TableInfo.Index("index_Goal_CategoryId", false, Arrays.asList("CategoryId"), Arrays.asList("ASC")));
                final TableInfo _infoGoal = new TableInfo("Goal", _columnsGoal, _foreignKeysGoal, _indicesGoal);
                final TableInfo _existingGoal = TableInfo.read(_db, "Goal");
                if (!_infoGoal.equals(_existingGoal)) {
                    return new RoomOpenHelper.ValidationResult(false, "Goal(tech.torbevik.tth.app.architecture.model.room.entities.Goal).\n"
                            + " Expected:\n" + _infoGoal + "\n"
                            + " Found:\n" + _existingGoal);
                }
                final HashMap<String, TableInfo.Column> _columnsGoalType = new HashMap<String, TableInfo.Column>(3);
                _columnsGoalType.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, 1));
                _columnsGoalType.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, 1));
                _columnsGoalType.put("Color", new TableInfo.Column("Color", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGoalType = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGoalType = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGoalType = new TableInfo("GoalType", _columnsGoalType, _foreignKeysGoalType, _indicesGoalType);
                final TableInfo _existingGoalType = TableInfo.read(_db, "GoalType");
                if (!_infoGoalType.equals(_existingGoalType)) {
                    // The table is GoalType, but the message names the entity class Category.
                    return new RoomOpenHelper.ValidationResult(false, "GoalType(tech.torbevik.tth.app.architecture.model.room.entities.Category).\n"
                            + " Expected:\n" + _infoGoalType + "\n"
                            + " Found:\n" + _existingGoalType);
                }
                final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(4);
                _columnsNote.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, 1));
                _columnsNote.put("GoalId", new TableInfo.Column("GoalId", "INTEGER", false, 0, null, 1));
                _columnsNote.put("EventDate", new TableInfo.Column("EventDate", "TEXT", false, 0, null, 1));
                _columnsNote.put("Comment", new TableInfo.Column("Comment", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysNote.add(new TableInfo.ForeignKey("Goal", "RESTRICT", "NO ACTION", Arrays.asList("GoalId"), Arrays.asList("Id")));
                final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(1);
                _indicesNote.add(new TableInfo.Index("index_Note_GoalId", false, Arrays.asList("GoalId"), Arrays.asList("ASC")));
                final TableInfo _infoNote = new TableInfo("Note", _columnsNote, _foreignKeysNote, _indicesNote);
                final TableInfo _existingNote = TableInfo.read(_db, "Note");
                if (!_infoNote.equals(_existingNote)) {
                    return new RoomOpenHelper.ValidationResult(false, "Note(tech.torbevik.tth.app.architecture.model.room.entities.Note).\n"
                            + " Expected:\n" + _infoNote + "\n"
                            + " Found:\n" + _existingNote);
                }
                // This true result, with no message, is reached only after all five comparisons
                // pass.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops the tables in the array's order. IF EXISTS keeps a partly created file
                // from failing here.
                for (String _table : new String[] {"Counter", "GameLevel", "Goal", "GoalType", "Note"}) {
                    _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
                }
                // Callbacks hear of the destructive migration only after every table is gone.
                for (RoomDatabase.Callback _callback : mCallbacks) {
                    _callback.onDestructiveMigration(_db);
                }
            }

            // Runs the callbacks (the seeding) once, when the file is first created.
            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
                for (RoomDatabase.Callback _callback : mCallbacks) {
                    _callback.onCreate(_db);
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up change tracking on this connection for the tables named in
                // createInvalidationTracker.
                internalInitInvalidationTracker(_db);
                for (RoomDatabase.Callback _callback : mCallbacks) {
                    _callback.onOpen(_db);
                }
            }
        }, "06fffa4fe2ff9ee6157eabc45bc5bf32", "06fffa4fe2ff9ee6157eabc45bc5bf32"
        );
        final Context _context = configuration.context;
        // A null name is passed through to the builder. SupportSQLiteOpenHelper treats a null name
        // as an in-memory database.
        final String _name = configuration.name;
        // Checked before SupportSQLiteOpenHelper.Configuration is constructed, so a null context ends in IllegalArgumentException
        // instead of a half-built result.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The configured factory builds the real helper. The RoomOpenHelper is installed as its
        // callback, so creation, validation and opening all go through the delegate above.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openHelper).build());
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no full-text shadow tables and no views, so only the base tables
        // listed next are tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the created tables. A table missing from this list would change
        // without observers being notified.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Counter","GameLevel","Goal","GoalType","Note");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO type to the type converters it needs. Every list is empty, so none of
        // these six classes requires a converter.
        final HashMap<Class<?>, List<Class<?>>> _typesMap = new HashMap<Class<?>, List<Class<?>>>();
        _typesMap.put(CounterDao.class, Collections.<Class<?>>emptyList());
        _typesMap.put(GameLevelDao.class, Collections.<Class<?>>emptyList());
        _typesMap.put(GoalDao.class, Collections.<Class<?>>emptyList());
        _typesMap.put(GoalTypeDao.class, Collections.<Class<?>>emptyList());
        _typesMap.put(ServiceLocator.class, Collections.<Class<?>>emptyList());
        _typesMap.put(GoalWithCounterDao.class, Collections.<Class<?>>emptyList());
        return _typesMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Returned empty: no auto-migration spec classes are required.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // An empty list, so version changes rely on migrations supplied elsewhere or on
        // destructive migration.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    /**
     * The first null check skips the lock once the DAO exists. The second check, under the lock on
     * this database, stops two threads that both saw null from each creating an instance. The
     * declared return type is GoalTypeDao, and the instance built is GoalTypeDaoImpl.
     */
    @Override
    public final GoalTypeDao getCategoryDao() {
        if (categoryDao != null) {
            return categoryDao;
        } else {
            synchronized(this) {
                if(categoryDao == null) {
                    // The DAO is built with this database, so all its queries run on the same
                    // helper and tracker.
                    categoryDao = new GoalTypeDaoImpl(this);
                }
                return categoryDao;
            }
        }
    }

    @Override
    public final CounterDao getCounterDao() {
        // Same double-checked pattern as getCategoryDao; only the first call builds the
        // CounterDaoImpl.
        if (counterDao != null) {
            return counterDao;
        } else {
            synchronized(this) {
                if(counterDao == null) {
                    // Written under the lock, so at most one CounterDaoImpl is ever stored.
                    counterDao = new CounterDaoImpl(this);
                }
                return counterDao;
            }
        }
    }

    @Override
    public final GameLevelDao getLevelDao() {
        // Same double-checked pattern; the field is levelDao, and the getter is getLevelDao.
        if (levelDao != null) {
            return levelDao;
        } else {
            synchronized(this) {
                if(levelDao == null) {
                    // Written under the lock, so at most one GameLevelDaoImpl is ever stored.
                    levelDao = new GameLevelDaoImpl(this);
                }
                return levelDao;
            }
        }
    }

    @Override
    public final GoalDao getGoalDao() {
        // Same double-checked pattern; returns the cached GoalDaoImpl after the first call.
        if (goalDao != null) {
            return goalDao;
        } else {
            synchronized(this) {
                if(goalDao == null) {
                    // Written under the lock, so at most one GoalDaoImpl is ever stored.
                    goalDao = new GoalDaoImpl(this);
                }
                return goalDao;
            }
        }
    }

    @Override
    public final GoalWithCounterDao getGoalWithCounterDao() {
        // Same double-checked pattern for the DAO that combines goals with counters.
        if (goalWithCounterDao != null) {
            return goalWithCounterDao;
        } else {
            synchronized(this) {
                if(goalWithCounterDao == null) {
                    // Written under the lock, so at most one GoalWithCounterDaoImpl is ever
                    // stored.
                    goalWithCounterDao = new GoalWithCounterDaoImpl(this);
                }
                return goalWithCounterDao;
            }
        }
    }

    /**
     * Empties every table in one transaction and keeps the schema; foreign keys are checked at
     * commit.
     */
    @Override
    public final void clearAllTables() {
        // Room throws here on the main thread unless main-thread queries were allowed in the
        // builder.
        super.assertNotMainThread();
        // Getting the writable database opens the file if needed, which runs the delegate's onOpen
        // first.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            for (String _table : new String[] {"Counter", "GameLevel", "Goal", "GoalType", "Note"}) {
                // Uses DELETE FROM, not DROP, so tables and indices stay and the schema hash still
                // matches.
                _db.execSQL("DELETE FROM `" + _table + "`");
            }
            // Without this call, endTransaction rolls back and every row is kept.
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally so the transaction is closed even when a DELETE throws.
            super.endTransaction();
            // The checkpoint moves write-ahead log pages back into the main file. The cursor is
            // closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. The check skips it when a caller's outer
            // transaction is still open after the nested one ended.
            if (!_db.inTransaction()) {
                // Rebuilds the file so the space freed by the deletes is given back.
                _db.execSQL("VACUUM");
            }
        }
    }
}
