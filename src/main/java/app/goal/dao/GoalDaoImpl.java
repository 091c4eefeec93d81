/*
 * Stores, reads and deletes Goal rows through a Room database: it turns a Goal into statement
 * parameters on the way in and rebuilds Goal objects from cursor rows on the way out. Insert and
 * update each use one adapter built in the constructor, delete goes through GoalDeleteAdapter, and
 * all three writes run inside a transaction on __db. Reads come in three kinds: LiveData queries
 * that re-run when the Goal table changes, synchronous single-row lookups, and Id lookups that
 * walk goals by offset in one shared order (Favorite first, then Order, then Id), either over all
 * goals or only over those with a CurrentCounterId. The single __dateConverter serves both
 * directions, so the CreationDate text written here is the text the readers turn back into a Date.
 */
package app.goal.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.converter.DateConverter;
import app.model.Goal;

import app.database.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps Goal objects to rows of the Goal table. Several Goal fields sit in columns with other
 * names: counterMillis in CounterMS, favorite in Favorite, paused in Paused, stopped in
 * Stopped, and lastMilestoneHours in LastMilestoneNotificationDate. The insert, update,
 * read and delete code all rely on this same pairing, so a change to one must be made in all of
 * them.
 */
public final class GoalDaoImpl extends GoalDao {
    /**
     * The same converter instance writes CreationDate in both bind methods and reads it back in
     * every reader, so the stored format and the parsed format cannot drift apart within this
     * class.
     */
    public final DateConverter __dateConverter = new DateConverter();
    /**
     * Every statement, query and transaction in this class goes through this database, and the
     * LiveData readers also register with its invalidation tracker.
     */
    public final RoomDatabase __db;
    /**
     * Built once in the constructor and reused; insertGoal acquires its statement, binds one Goal,
     * executes it and releases it again on each call.
     */
    public final EntityInsertionAdapter __insertionAdapterOfGoal;
    /**
     * Holds the delete statement, so no delete SQL appears in this class; deleteGoal hands each
     * Goal to it.
     */
    public final GoalDeleteAdapter __deletionAdapterOfGoal;
    /**
     * Typed as EntityInsertionAdapter even though its query is an UPDATE; updateGoal hands each
     * Goal to its handle method.
     */
    public final EntityInsertionAdapter __updateAdapterOfGoal;

    /**
     * Only builds the three write adapters against the given database; the read methods below
     * build their own queries on each call instead of keeping them in fields.
     */
    public GoalDaoImpl(RoomDatabase database) {
        this.__db = database;
        // Anonymous subclass that supplies the INSERT text and the mapping from one Goal to its 14
        // parameters.
        this.__insertionAdapterOfGoal = new EntityInsertionAdapter(database) {
            @Override
            public final String createQuery() {
                // an Id of 0 is stored as NULL so that a new Id is generated
                return "INSERT OR REPLACE INTO `Goal` (`Id`,`CurrentCounterId`,`CategoryId`,`Title`,`Description`,`InitialHours`,`CounterMS`,`CreationDate`,`Favorite`,`Archived`,`Order`,`Paused`,`Stopped`,`LastMilestoneNotificationDate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // INSERT OR REPLACE means a Goal whose id matches an existing Id replaces that
            // row instead of failing.
            @Override
            public final void bind(SupportSQLiteStatement stmt, Object item) {
                // Parameters 1 to 14 follow the column list of the INSERT in order; moving a
                // column means renumbering every later parameter.
                final Goal value = (Goal) item;
                // The id is bound exactly as it is, and nullif turns only the value 0 into NULL,
                // so every other value, negative ones included, is written as the Id.
                stmt.bindLong(1, value.id);
                // A NULL CurrentCounterId is what the running-goal queries further down test for,
                // so a Goal whose currentCounterId is null is never counted or listed as running.
                if (value.currentCounterId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.currentCounterId);
                }
                stmt.bindLong(3, value.categoryId);
                if (value.title == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.title);
                }
                if (value.description == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.description);
                }
                stmt.bindLong(6, value.initialHours);
                stmt.bindLong(7, value.counterMillis);
                final String _tmp;
                // CreationDate is stored as the converter's string. When the converter gives null,
                // the column is NULL.
                _tmp = __dateConverter.fromDate(value.creationDate);
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp);
                }
                final int _tmp_1;
                // Booleans are stored as 1 or 0, and the readers treat any nonzero value as true.
                _tmp_1 = value.favorite ? 1 : 0;
                // Favorite is written as 1 or 0, and the ordered queries below sort it DESC, so a
                // goal written with favorite true comes before every goal written with favorite
                // false.
                stmt.bindLong(9, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.archived ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
                // Order is the second sort key of the paging queries, so among goals with equal
                // Favorite the smaller order value comes first.
                stmt.bindLong(11, value.order);
                final int _tmp_3;
                _tmp_3 = value.paused ? 1 : 0;
                stmt.bindLong(12, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.stopped ? 1 : 0;
                stmt.bindLong(13, _tmp_4);
                // lastMilestoneHours is written as a whole number into the
                // LastMilestoneNotificationDate column, and the readers take it back from that
                // column with getInt.
                stmt.bindLong(14, value.lastMilestoneHours);
            }
        };
        // Built against the same database as the other adapters, so its delete takes part in the
        // transaction that deleteGoal opens on __db.
        this.__deletionAdapterOfGoal = new GoalDeleteAdapter(database);
        // Anonymous subclass that supplies the UPDATE text and the 15 parameters it needs, one
        // more than the insert for the WHERE clause.
        this.__updateAdapterOfGoal = new EntityInsertionAdapter(database) {
            @Override
            public final String createQuery() {
                // UPDATE OR ABORT means a constraint conflict stops this statement instead of
                // replacing another row.
                return "UPDATE OR ABORT `Goal` SET `Id` = ?,`CurrentCounterId` = ?,`CategoryId` = ?,`Title` = ?,`Description` = ?,`InitialHours` = ?,`CounterMS` = ?,`CreationDate` = ?,`Favorite` = ?,`Archived` = ?,`Order` = ?,`Paused` = ?,`Stopped` = ?,`LastMilestoneNotificationDate` = ? WHERE `Id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, Object item) {
                // Parameters 1 to 14 bind exactly as in the insert adapter, so keep the two in
                // step.
                final Goal value = (Goal) item;
                // Id is set to id and also matched on id through parameter 15, so an
                // update never moves a row to another Id. A Goal whose id matches no row
                // changes nothing.
                stmt.bindLong(1, value.id);
                if (value.currentCounterId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.currentCounterId);
                }
                stmt.bindLong(3, value.categoryId);
                if (value.title == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.title);
                }
                if (value.description == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.description);
                }
                stmt.bindLong(6, value.initialHours);
                stmt.bindLong(7, value.counterMillis);
                final String _tmp;
                _tmp = __dateConverter.fromDate(value.creationDate);
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp);
                }
                final int _tmp_1;
                _tmp_1 = value.favorite ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.archived ? 1 : 0;
                stmt.bindLong(10, _tmp_2);
                stmt.bindLong(11, value.order);
                final int _tmp_3;
                _tmp_3 = value.paused ? 1 : 0;
                stmt.bindLong(12, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.stopped ? 1 : 0;
                stmt.bindLong(13, _tmp_4);
                stmt.bindLong(14, value.lastMilestoneHours);
                // WHERE `Id` = ?
                stmt.bindLong(15, value.id);
            }
        };
        // created but never kept
        new AtomicBoolean(false);
    }

    /**
     * Deletes by Id alone (see GoalDeleteAdapter). __db.setTransactionSuccessful() is reached only when the delete
     * returns normally, while __db.endTransaction() runs on every path.
     */
    public int deleteGoal(final Object item) {
        // The cast comes before the transaction is opened, so passing anything other than a Goal
        // throws a ClassCastException without touching the database; insertGoal and updateGoal
        // cast in the same place.
        final Goal goal = (Goal) item;
        // Room's check that this synchronous write is not being made from inside a suspending
        // transaction; it runs before beginTransaction, so a failed check leaves no transaction
        // open.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The count starts at 0 and takes the single value that handle returns, which the
            // method then passes back unchanged to its caller.
            int _total = 0;
            _total += __deletionAdapterOfGoal.handle(goal);
            // If handle throws, this line is skipped, and the endTransaction in the finally block
            // then ends the transaction without marking it successful.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * With id 0 the row gets a new Id; with an existing Id the old row is replaced.
     */
    public long insertGoal(final Object item) {
        final Goal goal = (Goal) item;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result;
            // Takes the adapter's statement for this one call; the inner finally block gives it
            // back whether or not the insert succeeds.
            final EntityInsertionAdapter _adapter = __insertionAdapterOfGoal;
            final SupportSQLiteStatement _stmt = _adapter.acquire();
            try {
                _adapter.bind(_stmt, goal);
                // executeInsert returns the rowid of the row it wrote, and that value is what
                // insertGoal hands back to its caller.
                _result = _stmt.executeInsert();
            } finally {
                // _adapter.release is reached even when binding or executing the statement throws.
                _adapter.release(_stmt);
            }
            // Reached only after the insert has executed and the statement has been released; any
            // exception before this point leaves the transaction unmarked.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Nothing is returned, so the caller never learns that a Goal matched no row.
     */
    public void updateGoal(final Object item) {
        final Goal goal = (Goal) item;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The int that handle returns is ignored here, which is why this method can only
            // return void.
            __updateAdapterOfGoal.handle(goal);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<Goal>> getGoalsLiveData() {
        // No WHERE clause and no ORDER BY, so archived goals are included and the list comes back
        // in whatever order SQLite returns the rows.
        final String _sql = "SELECT * FROM Goal";
        // Acquired once for the lifetime of the LiveData and reused on every re-run; it is handed
        // back in finalize rather than after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // re-queried whenever the Goal table changes
        return __db.getInvalidationTracker().createLiveData(new String[]{"Goal"}, new Callable<List<Goal>>() {
            @Override
            public List<Goal> call() throws Exception {
                // Each call re-runs the same statement from scratch, so every change to Goal
                // rebuilds the whole list rather than patching the previous one.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up once per run rather than once per row, and
                    // getColumnIndexOrThrow throws if any of the named columns is missing from the
                    // result.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
                    final int _cursorIndexOfCurrentCounterId = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrentCounterId");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
                    final int _cursorIndexOfInitialHours = CursorUtil.getColumnIndexOrThrow(_cursor, "InitialHours");
                    final int _cursorIndexOfCounterMS = CursorUtil.getColumnIndexOrThrow(_cursor, "CounterMS");
                    final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
                    final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "Favorite");
                    final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "Archived");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "Order");
                    final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "Paused");
                    final int _cursorIndexOfStopped = CursorUtil.getColumnIndexOrThrow(_cursor, "Stopped");
                    final int _cursorIndexOfLastMilestoneNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LastMilestoneNotificationDate");
                    // Sized from the row count so the list does not grow while it is filled.
                    final List<Goal> _result = new ArrayList<Goal>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Goal _item;
                        final Integer _tmpCurrentCounterId;
                        // The isNull check keeps a NULL CurrentCounterId as null instead of
                        // letting getInt turn it into 0, and this null is what marks a goal as not
                        // running.
                        if (_cursor.isNull(_cursorIndexOfCurrentCounterId)) {
                            _tmpCurrentCounterId = null;
                        } else {
                            _tmpCurrentCounterId = _cursor.getInt(_cursorIndexOfCurrentCounterId);
                        }
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final String _tmpTitle;
                        // Title and Description are checked the same way, so a NULL column becomes
                        // a null String rather than an empty one.
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final long _tmpInitialHours;
                        _tmpInitialHours = _cursor.getLong(_cursorIndexOfInitialHours);
                        final Date _tmpCreationDate;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfCreationDate);
                        }
                        // The stored text is handed to the same converter that wrote it; a NULL
                        // CreationDate reaches toDate as null.
                        _tmpCreationDate = __dateConverter.toDate(_tmp);
                        final int _tmpOrder;
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        // The constructor takes only seven columns. Id, CounterMS and the flag and
                        // notification columns are set on the item afterwards, so a new column
                        // needs both a read here and an assignment.
                        _item = new Goal(_tmpCategoryId,_tmpCurrentCounterId,_tmpInitialHours,_tmpTitle,_tmpDescription,_tmpCreationDate,_tmpOrder);
                        // Id is read with getInt, while the insert and update adapters write it
                        // with bindLong.
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.counterMillis = _cursor.getLong(_cursorIndexOfCounterMS);
                        final boolean _tmpDone;
                        // Favorite fills favorite, Paused fills paused and Stopped fills stopped. Any
                        // nonzero value reads as true.
                        _tmpDone = _cursor.getInt(_cursorIndexOfFavorite) != 0;
                        _item.favorite = _tmpDone;
                        final boolean _tmpArchived;
                        _tmpArchived = _cursor.getInt(_cursorIndexOfArchived) != 0;
                        _item.archived = _tmpArchived;
                        final boolean _tmpStarred;
                        _tmpStarred = _cursor.getInt(_cursorIndexOfPaused) != 0;
                        _item.paused = _tmpStarred;
                        final boolean _tmpPinned;
                        _tmpPinned = _cursor.getInt(_cursorIndexOfStopped) != 0;
                        _item.stopped = _tmpPinned;
                        // Read with getInt from the same column the adapters fill from
                        // lastMilestoneHours.
                        _item.lastMilestoneHours = _cursor.getInt(_cursorIndexOfLastMilestoneNotificationDate);
                        // Rows are appended in cursor order, so the list keeps the order in which
                        // SQLite returned them.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed on every path, including when a column read throws.
                    _cursor.close();
                }
            }

            @Override
            public final void finalize() {
                // finalize runs when the Callable is garbage-collected, so the query object is
                // returned only after the LiveData holding it is no longer reachable.
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<Integer> getGoalCountLiveData() {
        // Counts every row in the table, archived, paused and stopped goals included, and re-runs
        // whenever the Goal table changes.
        final String _sql = "SELECT COUNT(*) FROM Goal";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"Goal"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    // COUNT(*) with no GROUP BY always produces exactly one row, so an empty table
                    // yields 0 here rather than taking the null branch.
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public final void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public int getRunningGoalCount() {
        // currentCounterId in lower case still matches the CurrentCounterId column, because SQLite
        // compares column names without regard to case; paused, stopped and archived goals are
        // counted as long as that column is set.
        final String _sql = "SELECT COUNT(*) FROM Goal WHERE currentCounterId IS NOT NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Reads are not wrapped in a transaction; only the check against suspending transactions
        // is made before the query runs.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // This fallback keeps the return type a plain int, giving 0 if the cursor ever has
                // no first row.
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, and both steps run even when
            // reading the count throws.
            _cursor.close();
            // Unlike the LiveData readers, this method gives its query object back at the end of
            // every call.
            _statement.release();
        }
    }

    @Override
    public Goal getFirstGoal() {
        // Order is quoted because ORDER is an SQL keyword; the paging queries below quote it for
        // the same reason.
        final String _sql = "SELECT * FROM Goal ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfCurrentCounterId = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrentCounterId");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
            final int _cursorIndexOfInitialHours = CursorUtil.getColumnIndexOrThrow(_cursor, "InitialHours");
            final int _cursorIndexOfCounterMS = CursorUtil.getColumnIndexOrThrow(_cursor, "CounterMS");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "Favorite");
            final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "Archived");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "Order");
            final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "Paused");
            final int _cursorIndexOfStopped = CursorUtil.getColumnIndexOrThrow(_cursor, "Stopped");
            final int _cursorIndexOfLastMilestoneNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LastMilestoneNotificationDate");
            final Goal _result;
            // LIMIT 1 means at most one row comes back, so an empty table takes the else branch
            // and the method returns null.
            if(_cursor.moveToFirst()) {
                final Goal _item;
                final Integer _tmpCurrentCounterId;
                if (_cursor.isNull(_cursorIndexOfCurrentCounterId)) {
                    _tmpCurrentCounterId = null;
                } else {
                    _tmpCurrentCounterId = _cursor.getInt(_cursorIndexOfCurrentCounterId);
                }
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final long _tmpInitialHours;
                _tmpInitialHours = _cursor.getLong(_cursorIndexOfInitialHours);
                final Date _tmpCreationDate;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfCreationDate);
                }
                _tmpCreationDate = __dateConverter.toDate(_tmp);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item = new Goal(_tmpCategoryId,_tmpCurrentCounterId,_tmpInitialHours,_tmpTitle,_tmpDescription,_tmpCreationDate,_tmpOrder);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.counterMillis = _cursor.getLong(_cursorIndexOfCounterMS);
                final boolean _tmpDone;
                _tmpDone = _cursor.getInt(_cursorIndexOfFavorite) != 0;
                _item.favorite = _tmpDone;
                final boolean _tmpArchived;
                _tmpArchived = _cursor.getInt(_cursorIndexOfArchived) != 0;
                _item.archived = _tmpArchived;
                final boolean _tmpStarred;
                _tmpStarred = _cursor.getInt(_cursorIndexOfPaused) != 0;
                _item.paused = _tmpStarred;
                final boolean _tmpPinned;
                _tmpPinned = _cursor.getInt(_cursorIndexOfStopped) != 0;
                _item.stopped = _tmpPinned;
                _item.lastMilestoneHours = _cursor.getInt(_cursorIndexOfLastMilestoneNotificationDate);
                _result = _item;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Goal getGoal(final int goalId) {
        // LIMIT 1 lets SQLite stop at the first row whose Id matches.
        final String _sql = "SELECT * FROM Goal WHERE Id =? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The single placeholder is parameter 1; goalId is widened from int to long for bindLong.
        _statement.bindLong(_argIndex, goalId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfCurrentCounterId = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrentCounterId");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
            final int _cursorIndexOfInitialHours = CursorUtil.getColumnIndexOrThrow(_cursor, "InitialHours");
            final int _cursorIndexOfCounterMS = CursorUtil.getColumnIndexOrThrow(_cursor, "CounterMS");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "Favorite");
            final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "Archived");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "Order");
            final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "Paused");
            final int _cursorIndexOfStopped = CursorUtil.getColumnIndexOrThrow(_cursor, "Stopped");
            final int _cursorIndexOfLastMilestoneNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LastMilestoneNotificationDate");
            final Goal _result;
            // When no row has the requested Id, moveToFirst fails and the method returns null
            // instead of throwing.
            if(_cursor.moveToFirst()) {
                final Goal _item;
                final Integer _tmpCurrentCounterId;
                if (_cursor.isNull(_cursorIndexOfCurrentCounterId)) {
                    _tmpCurrentCounterId = null;
                } else {
                    _tmpCurrentCounterId = _cursor.getInt(_cursorIndexOfCurrentCounterId);
                }
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final long _tmpInitialHours;
                _tmpInitialHours = _cursor.getLong(_cursorIndexOfInitialHours);
                final Date _tmpCreationDate;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfCreationDate);
                }
                _tmpCreationDate = __dateConverter.toDate(_tmp);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item = new Goal(_tmpCategoryId,_tmpCurrentCounterId,_tmpInitialHours,_tmpTitle,_tmpDescription,_tmpCreationDate,_tmpOrder);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.counterMillis = _cursor.getLong(_cursorIndexOfCounterMS);
                final boolean _tmpDone;
                _tmpDone = _cursor.getInt(_cursorIndexOfFavorite) != 0;
                _item.favorite = _tmpDone;
                final boolean _tmpArchived;
                _tmpArchived = _cursor.getInt(_cursorIndexOfArchived) != 0;
                _item.archived = _tmpArchived;
                final boolean _tmpStarred;
                _tmpStarred = _cursor.getInt(_cursorIndexOfPaused) != 0;
                _item.paused = _tmpStarred;
                final boolean _tmpPinned;
                _tmpPinned = _cursor.getInt(_cursorIndexOfStopped) != 0;
                _item.stopped = _tmpPinned;
                _item.lastMilestoneHours = _cursor.getInt(_cursorIndexOfLastMilestoneNotificationDate);
                _result = _item;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer getFirstGoalId() {
        // Uses the same ordering as getFirstGoal, so when the table does not change between the
        // two calls this Id is the Id of the Goal that getFirstGoal returns.
        final String _sql = "SELECT Id FROM Goal ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final Integer _result;
            // An empty table gives no row, so the result is null, the same as goalIdAt(0) on an
            // empty table.
            if(_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer getFirstRunningGoalId() {
        // Same ordering as getFirstGoalId but limited to goals whose CurrentCounterId is set; null
        // means no goal is running.
        final String _sql = "SELECT Id FROM Goal WHERE currentCounterId IS NOT NULL ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final Integer _result;
            if(_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer goalIdAt(final int offset) {
        // OFFSET steps through the shared order one goal at a time. With goal Id 3 (Favorite 1,
        // Order 5), Id 1 (Favorite 0, Order 1) and Id 2 (Favorite 0, Order 1), offset 0 gives 3,
        // offset 1 gives 1, offset 2 gives 2, and offset 3 gives null.
        final String _sql = "SELECT Id FROM Goal ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1 OFFSET ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // SQLite treats a negative OFFSET as 0, so a negative offset returns the same Id as
        // getFirstGoalId.
        _statement.bindLong(_argIndex, offset);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final Integer _result;
            if(_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            } else {
                // An offset at or past the number of goals yields no row, so the result is null; a
                // caller stepping through goals by offset can stop when it sees this.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer runningGoalIdAt(final int offset) {
        // Offsets count only running goals. In the example at goalIdAt, if goal 3 has no
        // CurrentCounterId while goals 1 and 2 do, then runningGoalIdAt(0) gives 1 whereas
        // goalIdAt(0) gives 3.
        final String _sql = "SELECT Id FROM Goal WHERE currentCounterId IS NOT NULL ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1 OFFSET ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, offset);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            final Integer _result;
            if(_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            } else {
                // Past the last running goal, or with no goals running at all, the result is null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
