package tech.torbevik.tth.app.architecture.model.room;

import android.content.Context;

import androidx.room.InvalidationTracker;

import app.database.p_2;

import g1.d_2;

import i1.c_2;
import i1.e_2;

import app.goal.GoalDaoImpl;
import app.goal.SelectionState;
import app.goal.dao.CounterDaoImpl;
import app.goal.dao.GameLevelDaoImpl;
import app.goal.dao.GoalDao;
import app.goal.dao.GoalTypeDaoImpl;
import app.goal.dao.PagedItems;
import app.goal.dao.PagerAdapterBase;
import app.goal.dao.ServiceLocator;
import app.goal.dao.ShapeProvider;
import app.goal.dao.TextStyleState;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each field caches one DAO and is set at most once, by the locked re-check in its getter.
     * Volatile lets the unlocked first read see a fully built object. Follow the getter, not the
     * field name: goalDao() fills the GameLevelDaoImpl field and gameLevelDao() the GoalDaoImpl
     * one.
     */
    public volatile CounterDaoImpl counterDao;

    public volatile GameLevelDaoImpl goalDao;

    public volatile GoalDao goalTypeDao;

    public volatile GoalTypeDaoImpl noteDao;

    public volatile GoalDaoImpl gameLevelDao;

    @Override
    public final e_2 f(d1.b_2 configuration) {
        final p_2 _openHelper = new p_2(configuration, new p_2.a_2() {
            @Override
            public final void a(c_2 _db) {
                final j1.a_2 db = (j1.a_2) _db;
                // Counter references Goal before Goal exists, and Goal references Counter back, so
                // no creation order avoids a forward reference. SQLite accepts this because
                // foreign keys are checked when rows change, not when tables are created.
                db.r("CREATE TABLE IF NOT EXISTS `Counter` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `GoalId` INTEGER, `StartDate` TEXT, "
                    + "`EndDate` TEXT, `CounterMS` INTEGER NOT NULL, `ManualInsert` INTEGER NOT NULL, "
                    + "`Comment` TEXT, FOREIGN KEY(`GoalId`) REFERENCES `Goal`(`Id`) ON UPDATE NO ACTION ON DELETE "
                    + "RESTRICT )");
                // An index on each foreign key column lets the RESTRICT check on a Goal delete
                // find referencing rows without scanning the whole table.
                db.r("CREATE INDEX IF NOT EXISTS `index_Counter_GoalId` ON `Counter` (`GoalId`)");
                db.r("CREATE TABLE IF NOT EXISTS `GameLevel` (`Id` INTEGER NOT NULL, `Name` TEXT, `HoursCount` INTEGER NOT"
                    + " NULL, PRIMARY KEY(`Id`))");
                // Both links in the Counter/Goal cycle are nullable, so a goal can be inserted
                // with a null CurrentCounterId before its first counter exists. CategoryId is NOT
                // NULL, so where foreign keys are enforced a GoalType row must exist first. ON
                // DELETE RESTRICT then blocks deleting a goal still named by any Counter or Note
                // row, or a counter still named as some goal's current one.
                db.r("CREATE TABLE IF NOT EXISTS `Goal` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `CurrentCounterId`"
                    + " INTEGER, `CategoryId` INTEGER NOT NULL, `Title` TEXT NOT NULL, `Description` TEXT"
                    + ", `InitialHours` INTEGER NOT NULL, `CounterMS` INTEGER NOT NULL, `CreationDate` TEXT"
                    + ", `Favorite` INTEGER NOT NULL, `Archived` INTEGER NOT NULL, `Order` INTEGER NOT"
                    + " NULL, `Paused` INTEGER NOT NULL, `Stopped` INTEGER NOT NULL, `LastMilestoneNotificationDate`"
                    + " INTEGER NOT NULL, FOREIGN KEY(`CurrentCounterId`) REFERENCES `Counter`(`Id`) ON UPDATE NO"
                    + " ACTION ON DELETE RESTRICT , FOREIGN KEY(`CategoryId`) REFERENCES `GoalType`(`Id`)"
                    + " ON UPDATE NO ACTION ON DELETE RESTRICT )");
                db.r("CREATE INDEX IF NOT EXISTS `index_Goal_CurrentCounterId` ON `Goal` (`CurrentCounterId`)");
                db.r("CREATE INDEX IF NOT EXISTS `index_Goal_CategoryId` ON `Goal` (`CategoryId`)");
                db.r("CREATE TABLE IF NOT EXISTS `GoalType` (`Id` INTEGER NOT NULL, `Name` TEXT NOT NULL"
                    + ", `Color` TEXT NOT NULL, PRIMARY KEY(`Id`))");
                db.r("CREATE TABLE IF NOT EXISTS `Note` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `GoalId`"
                    + " INTEGER, `EventDate` TEXT, `Comment` TEXT, FOREIGN KEY(`GoalId`) REFERENCES"
                    + " `Goal`(`Id`) ON UPDATE NO ACTION ON DELETE RESTRICT )");
                db.r("CREATE INDEX IF NOT EXISTS `index_Note_GoalId` ON `Note` (`GoalId`)");
                // IF NOT EXISTS, plus INSERT OR REPLACE on a fixed id, keeps this table at one row
                // however often the block runs; a later run overwrites the stored hash.
                db.r("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                    + "identity_hash TEXT)");
                db.r("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42"
                    + ", '06fffa4fe2ff9ee6157eabc45bc5bf32')");
            }

            // Checks the tables in a fixed order and returns at the first mismatch, so the message
            // names only that table. The true result needs all five to match. These expected
            // descriptions must mirror the CREATE statements in a(). A column, nullability,
            // foreign key or index changed in only one place makes this check fail.
            @Override
            public final p_2.b_2 b(c_2 _db) {
                final HashMap<String, d_2.a_2> _columnsCounter = new HashMap<String, d_2.a_2>(7);
                // The third argument follows NOT NULL in the CREATE statement (GoalId false,
                // CounterMS true). The fourth is 1 only for the primary key column Id.
                _columnsCounter.put("Id", new d_2.a_2("Id", "INTEGER", true, 1, null, 1));
                _columnsCounter.put("GoalId", new d_2.a_2("GoalId", "INTEGER", false, 0, null, 1));
                _columnsCounter.put("StartDate", new d_2.a_2("StartDate", "TEXT", false, 0, null, 1));
                _columnsCounter.put("EndDate", new d_2.a_2("EndDate", "TEXT", false, 0, null, 1));
                _columnsCounter.put("CounterMS", new d_2.a_2("CounterMS", "INTEGER", true, 0, null, 1));
                _columnsCounter.put("ManualInsert", new d_2.a_2("ManualInsert", "INTEGER", true, 0, null, 1));
                _columnsCounter.put("Comment", new d_2.a_2("Comment", "TEXT", false, 0, null, 1));
                final HashSet<d_2.b_2> _foreignKeysCounter = new HashSet<d_2.b_2>(1);
                // The two action strings match ON DELETE RESTRICT and ON UPDATE NO ACTION above,
                // in that order.
                _foreignKeysCounter.add(new d_2.b_2("Goal", "RESTRICT", "NO ACTION", Arrays.asList("GoalId"), Arrays.asList("Id")));
                final HashSet<d_2.d_3> _indicesCounter = new HashSet<d_2.d_3>(1);
                _indicesCounter.add(new d_2.d_3("index_Counter_GoalId", false, Arrays.asList("GoalId"), Arrays.asList("ASC")));
                final d_2 _infoCounter = new d_2("Counter", _columnsCounter, _foreignKeysCounter, _indicesCounter);
                final d_2 _existingCounter = d_2.a(_db, "Counter");
                // A mismatch is returned as a false result carrying both descriptions, not thrown
                // here.
                if (!_infoCounter.equals(_existingCounter)) {
                    return new p_2.b_2(false, "Counter(tech.torbevik.tth.app.architecture.model.room.entities.Counter).\n"
                            + " Expected:\n" + _infoCounter + "\n"
                            + " Found:\n" + _existingCounter);
                }
                final HashMap<String, d_2.a_2> _columnsGameLevel = new HashMap<String, d_2.a_2>(3);
                _columnsGameLevel.put("Id", new d_2.a_2("Id", "INTEGER", true, 1, null, 1));
                _columnsGameLevel.put("Name", new d_2.a_2("Name", "TEXT", false, 0, null, 1));
                _columnsGameLevel.put("HoursCount", new d_2.a_2("HoursCount", "INTEGER", true, 0, null, 1));
                // GameLevel has no foreign keys or indexes, so empty sets are the expected value;
                // adding either to its CREATE statement needs a matching entry here.
                final HashSet<d_2.b_2> _foreignKeysGameLevel = new HashSet<d_2.b_2>(0);
                final HashSet<d_2.d_3> _indicesGameLevel = new HashSet<d_2.d_3>(0);
                final d_2 _infoGameLevel = new d_2("GameLevel", _columnsGameLevel, _foreignKeysGameLevel, _indicesGameLevel);
                final d_2 _existingGameLevel = d_2.a(_db, "GameLevel");
                if (!_infoGameLevel.equals(_existingGameLevel)) {
                    return new p_2.b_2(false, "GameLevel(tech.torbevik.tth.app.architecture.model.room.entities.GameLevel).\n"
                            + " Expected:\n" + _infoGameLevel + "\n"
                            + " Found:\n" + _existingGameLevel);
                }
                // Fourteen entries, one per Goal column. Order is quoted in the CREATE statement
                // because ORDER is an SQL keyword.
                final HashMap<String, d_2.a_2> _columnsGoal = new HashMap<String, d_2.a_2>(14);
                _columnsGoal.put("Id", new d_2.a_2("Id", "INTEGER", true, 1, null, 1));
                _columnsGoal.put("CurrentCounterId", new d_2.a_2("CurrentCounterId", "INTEGER", false, 0, null, 1));
                _columnsGoal.put("CategoryId", new d_2.a_2("CategoryId", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("Title", new d_2.a_2("Title", "TEXT", true, 0, null, 1));
                _columnsGoal.put("Description", new d_2.a_2("Description", "TEXT", false, 0, null, 1));
                _columnsGoal.put("InitialHours", new d_2.a_2("InitialHours", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("CounterMS", new d_2.a_2("CounterMS", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("CreationDate", new d_2.a_2("CreationDate", "TEXT", false, 0, null, 1));
                _columnsGoal.put("Favorite", new d_2.a_2("Favorite", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("Archived", new d_2.a_2("Archived", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("Order", new d_2.a_2("Order", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("Paused", new d_2.a_2("Paused", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("Stopped", new d_2.a_2("Stopped", "INTEGER", true, 0, null, 1));
                _columnsGoal.put("LastMilestoneNotificationDate", new d_2.a_2("LastMilestoneNotificationDate", "INTEGER", true, 0, null, 1));
                final HashSet<d_2.b_2> _foreignKeysGoal = new HashSet<d_2.b_2>(2);
                _foreignKeysGoal.add(new d_2.b_2("Counter", "RESTRICT", "NO ACTION", Arrays.asList("CurrentCounterId"), Arrays.asList("Id")));
                _foreignKeysGoal.add(new d_2.b_2("GoalType", "RESTRICT", "NO ACTION", Arrays.asList("CategoryId"), Arrays.asList("Id")));
                final HashSet<d_2.d_3> _indicesGoal = new HashSet<d_2.d_3>(2);
                _indicesGoal.add(new d_2.d_3("index_Goal_CurrentCounterId", false, Arrays.asList("CurrentCounterId"), Arrays.asList("ASC")));
                _indicesGoal.add(new d_2.d_3("index_Goal_CategoryId", false, Arrays.asList("CategoryId"), Arrays.asList("ASC")));
                final d_2 _infoGoal = new d_2("Goal", _columnsGoal, _foreignKeysGoal, _indicesGoal);
                final d_2 _existingGoal = d_2.a(_db, "Goal");
                if (!_infoGoal.equals(_existingGoal)) {
                    return new p_2.b_2(false, "Goal(tech.torbevik.tth.app.architecture.model.room.entities.Goal).\n"
                            + " Expected:\n" + _infoGoal + "\n"
                            + " Found:\n" + _existingGoal);
                }
                final HashMap<String, d_2.a_2> _columnsGoalType = new HashMap<String, d_2.a_2>(3);
                _columnsGoalType.put("Id", new d_2.a_2("Id", "INTEGER", true, 1, null, 1));
                _columnsGoalType.put("Name", new d_2.a_2("Name", "TEXT", true, 0, null, 1));
                _columnsGoalType.put("Color", new d_2.a_2("Color", "TEXT", true, 0, null, 1));
                final HashSet<d_2.b_2> _foreignKeysGoalType = new HashSet<d_2.b_2>(0);
                final HashSet<d_2.d_3> _indicesGoalType = new HashSet<d_2.d_3>(0);
                final d_2 _infoGoalType = new d_2("GoalType", _columnsGoalType, _foreignKeysGoalType, _indicesGoalType);
                final d_2 _existingGoalType = d_2.a(_db, "GoalType");
                if (!_infoGoalType.equals(_existingGoalType)) {
                    return new p_2.b_2(false, "GoalType(tech.torbevik.tth.app.architecture.model.room.entities.Category).\n"
                            + " Expected:\n" + _infoGoalType + "\n"
                            + " Found:\n" + _existingGoalType);
                }
                final HashMap<String, d_2.a_2> _columnsNote = new HashMap<String, d_2.a_2>(4);
                _columnsNote.put("Id", new d_2.a_2("Id", "INTEGER", true, 1, null, 1));
                _columnsNote.put("GoalId", new d_2.a_2("GoalId", "INTEGER", false, 0, null, 1));
                _columnsNote.put("EventDate", new d_2.a_2("EventDate", "TEXT", false, 0, null, 1));
                _columnsNote.put("Comment", new d_2.a_2("Comment", "TEXT", false, 0, null, 1));
                final HashSet<d_2.b_2> _foreignKeysNote = new HashSet<d_2.b_2>(1);
                _foreignKeysNote.add(new d_2.b_2("Goal", "RESTRICT", "NO ACTION", Arrays.asList("GoalId"), Arrays.asList("Id")));
                final HashSet<d_2.d_3> _indicesNote = new HashSet<d_2.d_3>(1);
                _indicesNote.add(new d_2.d_3("index_Note_GoalId", false, Arrays.asList("GoalId"), Arrays.asList("ASC")));
                final d_2 _infoNote = new d_2("Note", _columnsNote, _foreignKeysNote, _indicesNote);
                final d_2 _existingNote = d_2.a(_db, "Note");
                if (!_infoNote.equals(_existingNote)) {
                    return new p_2.b_2(false, "Note(tech.torbevik.tth.app.architecture.model.room.entities.Note).\n"
                            + " Expected:\n" + _infoNote + "\n"
                            + " Found:\n" + _existingNote);
                }
                // Reached only when all five tables matched.
                return new p_2.b_2(true, null);
            }
        }
        );
        final Context _context = configuration.b;
        final String _name = configuration.c;
        // Checked before j1.b_2 is constructed, so a null context ends in IllegalArgumentException
        // instead of a half-built result.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return new j1.b_2(_context, _name, _openHelper, false);
    }

    @Override
    public final InvalidationTracker e() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only these five tables are tracked. A table added to the schema must also be named here,
        // or observers of it get no change notifications. The empty maps mean no shadow tables and
        // no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Counter","GameLevel","Goal","GoalType","Note");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> i() {
        final HashMap<Class<?>, List<Class<?>>> _typesMap = new HashMap<Class<?>, List<Class<?>>>();
        // Every type returned by a getter below is listed, each with an empty list.
        _typesMap.put(PagerAdapterBase.class, Collections.<Class<?>>emptyList());
        _typesMap.put(ShapeProvider.class, Collections.<Class<?>>emptyList());
        _typesMap.put(PagedItems.class, Collections.<Class<?>>emptyList());
        _typesMap.put(TextStyleState.class, Collections.<Class<?>>emptyList());
        _typesMap.put(ServiceLocator.class, Collections.<Class<?>>emptyList());
        _typesMap.put(SelectionState.class, Collections.<Class<?>>emptyList());
        return _typesMap;
    }

    @Override
    public final Set<Class<? extends e1.a_2>> h() {
        // A new empty set on each call.
        final HashSet<Class<? extends e1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends e1.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List g() {
        // Arrays.asList over an empty array gives a fixed-size empty list; adding to it throws
        // UnsupportedOperationException.
        final List<e1.b_2> _autoMigrations = Arrays.asList(new e1.b_2[0]);
        return _autoMigrations;
    }

    @Override
    public final TextStyleState noteDao() {
        // Once the field is set, callers return without locking. The synchronized re-check makes
        // racing first callers share one instance.
        if (noteDao != null) {
            return noteDao;
        } else {
            synchronized(this) {
                if(noteDao == null) {
                    noteDao = new GoalTypeDaoImpl(this);
                }
                return noteDao;
            }
        }
    }

    @Override
    public final PagerAdapterBase counterDao() {
        if (counterDao != null) {
            return counterDao;
        } else {
            synchronized(this) {
                if(counterDao == null) {
                    counterDao = new CounterDaoImpl(this);
                }
                return counterDao;
            }
        }
    }

    @Override
    public final ShapeProvider goalDao() {
        if (goalDao != null) {
            return goalDao;
        } else {
            synchronized(this) {
                if(goalDao == null) {
                    goalDao = new GameLevelDaoImpl(this);
                }
                return goalDao;
            }
        }
    }

    @Override
    public final PagedItems goalTypeDao() {
        if (goalTypeDao != null) {
            return goalTypeDao;
        } else {
            synchronized(this) {
                if(goalTypeDao == null) {
                    goalTypeDao = new GoalDao(this);
                }
                return goalTypeDao;
            }
        }
    }

    @Override
    public final SelectionState gameLevelDao() {
        if (gameLevelDao != null) {
            return gameLevelDao;
        } else {
            synchronized(this) {
                if(gameLevelDao == null) {
                    gameLevelDao = new GoalDaoImpl(this);
                }
                return gameLevelDao;
            }
        }
    }
}
