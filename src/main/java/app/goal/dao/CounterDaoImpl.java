/*
 * Reads and writes Counter rows through Room. It looks up one row, pages the rows of a goal, and
 * inserts, updates or deletes one Counter. Two bulk statements work as a pair:
 * detachCountersFromGoal clears GoalId for a goal, and getOrphanCountersDeleted then removes every
 * row left with a NULL GoalId. Every write runs in its own transaction and is committed only after
 * its statement succeeds. Dates pass through one DateConverter, as strings on the way in and back
 * to Date on the way out, and NULL columns become null fields.
 */
package app.goal.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import app.database.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import app.model.Counter;

import app.converter.DateConverter;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.paging.PagingSource;

import brivetia.LimitOffsetPagingSource;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Data access for the Counter table, whose rows map to Counter. Column and field names
 * differ: GoalId is goalId, CounterMS is duration, ManualInsert is manualInsert, Comment is comment.
 */
public final class CounterDaoImpl extends CounterDao {
    /**
     * Database used by every method: its transaction calls surround each write and its query
     * method runs each read.
     */
    public final RoomDatabase db;

    /**
     * Writes a whole Counter with INSERT OR REPLACE; insertEntity uses it through acquire, bind
     * and release.
     */
    public final EntityInsertionAdapter __insertionAdapterOfScheduleItem;

    /**
     * Deletes one Counter by Id; deleteEntity calls its handle inside a transaction.
     */
    public final CounterDeleter __deletionAdapterOfScheduleItem;

    /**
     * Shared UPDATE behind detachCountersFromGoal, acquired and released around each call.
     */
    public final CounterClearGoal __preparedStmtOfClearGoal;

    /**
     * Shared DELETE behind getOrphanCountersDeleted; it takes no arguments.
     */
    public final CounterDeleteOrphans __preparedStmtOfDeleteOrphans;

    /**
     * Turns Date fields into the strings bound for StartDate and EndDate, and turns them back when
     * rows are read; both bind methods and every reader here share it.
     */
    public final DateConverter __dateConverter = new DateConverter();

    /**
     * Rewrites every column of the row whose Id matches the Counter's id; updateEntity uses it
     * through handle.
     */
    public final EntityInsertionAdapter __updateAdapterOfScheduleItem;

    public CounterDaoImpl(final RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfScheduleItem = new EntityInsertionAdapter(__db) {
            @Override
            public final String createQuery() {
                // nullif turns an id of 0 into NULL, so a new Counter with id 0 is written with a
                // NULL Id, while any other id is stored as given; OR REPLACE replaces a row that
                // conflicts on a unique key instead of failing.
                return "INSERT OR REPLACE INTO `Counter` (`Id`,`GoalId`,`StartDate`,`EndDate`,`CounterMS`,`ManualInsert`,`Comment`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public final void bind(final SupportSQLiteStatement stmt, final Object o) {
                // Placeholder indexes follow the INSERT column order: 1 Id, 2 GoalId, 3 StartDate,
                // 4 EndDate, 5 CounterMS, 6 ManualInsert, 7 Comment.
                final Counter value = (Counter) o;
                stmt.bindLong(1, value.id);
                if (value.goalId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.goalId);
                }
                final String _tmp;
                // When fromDate gives null, the column gets SQL NULL instead of a bound string;
                // EndDate below is handled the same way.
                _tmp = __dateConverter.fromDate(value.startDate);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __dateConverter.fromDate(value.endDate);
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_1);
                }
                // manualInsert is stored in ManualInsert as 1 or 0.
                stmt.bindLong(5, value.duration);
                final int _tmp_2;
                _tmp_2 = value.manualInsert ? 1 : 0;
                stmt.bindLong(6, _tmp_2);
                if (value.comment == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.comment);
                }
            }
        };
        this.__deletionAdapterOfScheduleItem = new CounterDeleter(__db);
        this.__updateAdapterOfScheduleItem = new EntityInsertionAdapter(__db) {
            @Override
            public final String createQuery() {
                // The id is bound twice, as the new Id and at index 8 in the WHERE clause, so the
                // row keeps its Id; if no row has that Id nothing changes, and OR ABORT makes a
                // constraint violation fail the statement.
                return "UPDATE OR ABORT `Counter` SET `Id` = ?,`GoalId` = ?,`StartDate` = ?,`EndDate` = ?,`CounterMS` = ?,`ManualInsert` = ?,`Comment` = ? WHERE `Id` = ?";
            }

            @Override
            public final void bind(final SupportSQLiteStatement stmt, final Object o) {
                final Counter value = (Counter) o;
                stmt.bindLong(1, value.id);
                if (value.goalId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.goalId);
                }
                final String _tmp;
                _tmp = __dateConverter.fromDate(value.startDate);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __dateConverter.fromDate(value.endDate);
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_1);
                }
                stmt.bindLong(5, value.duration);
                final int _tmp_2;
                _tmp_2 = value.manualInsert ? 1 : 0;
                stmt.bindLong(6, _tmp_2);
                if (value.comment == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.comment);
                }
                stmt.bindLong(8, value.id);
            }
        };
        new AtomicBoolean(false);
        this.__preparedStmtOfClearGoal = new CounterClearGoal(__db);
        this.__preparedStmtOfDeleteOrphans = new CounterDeleteOrphans(__db);
        new AtomicBoolean(false);
    }

    @Override
    public final int getOrphanCountersDeleted() {
        // Room's check that this blocking call is not made inside a suspending transaction.
        this.db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, and the finally block releases it so
        // later calls can reuse it even if the delete throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteOrphans.acquire();
        this.db.beginTransaction();
        try {
            // executeUpdateDelete gives the number of rows removed, so three counters with a NULL
            // GoalId make this return 3.
            final int _result = _stmt.executeUpdateDelete();
            // The transaction is marked successful only after the delete runs; if the delete
            // throws, endTransaction rolls the change back.
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteOrphans.release(_stmt);
        }
    }

    /**
     * Detaches all counters from goalId by setting GoalId to NULL. The rows remain until
     * getOrphanCountersDeleted deletes the ones left without a goal.
     */
    @Override
    public final void detachCountersFromGoal(final int goalId) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfClearGoal.acquire();
        // The goal id fills the single placeholder of the UPDATE; rows of other goals and rows
        // whose GoalId is already NULL are untouched.
        _stmt.bindLong(1, goalId);
        this.db.beginTransaction();
        try {
            // The count of changed rows is dropped, so a goal with no counters completes without
            // error.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfClearGoal.release(_stmt);
        }
    }

    @Override
    public final Counter getCounter(final int counterId) {
        // LIMIT 1 stops at the first matching row, and the method returns null when no Counter has
        // this id.
        final String _sql = "SELECT * FROM Counter WHERE Id =? LIMIT 1";
        // Pooled query with one argument slot, released in the finally block after the cursor is
        // closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, counterId);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = this.db.query(_statement);
        try {
            // getColumnIndexOrThrow throws if the result lacks a column, before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GoalId");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "StartDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EndDate");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "CounterMS");
            final int _cursorIndexOfHasRange = CursorUtil.getColumnIndexOrThrow(_cursor, "ManualInsert");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "Comment");
            final Counter _result;
            // moveToFirst is false for an empty result, which leads to the null return.
            if(_cursor.moveToFirst()) {
                final String _tmp;
                if(_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfStartDate);
                }
                final Date _tmp_1;
                // StartDate is converted first because the Counter constructor takes it; the other
                // fields are assigned afterwards.
                _tmp_1 = __dateConverter.toDate(_tmp);
                _result = new Counter(_tmp_1);
                _result.id = _cursor.getInt(_cursorIndexOfId);
                // A NULL GoalId stays a null goalId.
                _result.goalId = _cursor.isNull(_cursorIndexOfGroupId) ? null : 
                _cursor.getInt(_cursorIndexOfGroupId);
                final String _tmp_2;
                if(_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfEndDate);
                }
                _result.endDate = __dateConverter.toDate(_tmp_2);
                _result.duration = _cursor.getLong(_cursorIndexOfDuration);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHasRange);
                // Any nonzero ManualInsert reads as true, which matches the 1 or 0 the adapters
                // write.
                _result.manualInsert = _tmp_3 != 0;
                _result.comment = _cursor.isNull(_cursorIndexOfLabel) ? null : _cursor.getString(_cursorIndexOfLabel);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when a column read throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final PagingSource<Integer, Counter> countersOfGoal(final int goalId) {
        // Only rows whose GoalId equals goalId match, so counters with a NULL GoalId never appear
        // here; rows are sorted by their stored StartDate value, largest first.
        final String _sql = "SELECT * FROM Counter WHERE GoalId =? ORDER BY StartDate DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, goalId);
        // LimitOffsetPagingSource gets the bound statement, the database and the Counter table
        // name, and this subclass supplies convertRows to build the items.
        return new LimitOffsetPagingSource<Counter>(_statement, this.db, "Counter") {
            @Override
            public final List<Counter> convertRows(final Cursor _cursor) {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
                final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GoalId");
                final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "StartDate");
                final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EndDate");
                final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "CounterMS");
                final int _cursorIndexOfHasRange = CursorUtil.getColumnIndexOrThrow(_cursor, "ManualInsert");
                final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "Comment");
                // moveToNext advances from the cursor's current position, turning each remaining
                // row into one Counter in cursor order; the list starts with room for the cursor's
                // row count.
                final List<Counter> _result = new ArrayList<Counter>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Counter _item;
                    final String _tmp;
                    if(_cursor.isNull(_cursorIndexOfStartDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfStartDate);
                    }
                    final Date _tmp_1;
                    _tmp_1 = __dateConverter.toDate(_tmp);
                    // The mapping is the same as in getCounter: StartDate goes into the
                    // constructor, the other columns are set afterwards, and NULLs stay null.
                    _item = new Counter(_tmp_1);
                    _item.id = _cursor.getInt(_cursorIndexOfId);
                    _item.goalId = _cursor.isNull(_cursorIndexOfGroupId) ? null : 
                    _cursor.getInt(_cursorIndexOfGroupId);
                    final String _tmp_2;
                    if(_cursor.isNull(_cursorIndexOfEndDate)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getString(_cursorIndexOfEndDate);
                    }
                    _item.endDate = __dateConverter.toDate(_tmp_2);
                    _item.duration = _cursor.getLong(_cursorIndexOfDuration);
                    final int _tmp_3;
                    _tmp_3 = _cursor.getInt(_cursorIndexOfHasRange);
                    _item.manualInsert = _tmp_3 != 0;
                    _item.comment = _cursor.isNull(_cursorIndexOfLabel) ? null : _cursor.getString(_cursorIndexOfLabel);
                    _result.add(_item);
                }
                return _result;
            }
        };
    }

    public final int deleteEntity(final Object o) {
        // The cast throws ClassCastException for any argument that is not a Counter.
        final Counter entity = (Counter) o;
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            final int _tmp;
            // CounterDeleter binds only the id, so the entity's other fields do not affect which
            // row is deleted; handle's result is returned as the count.
            _tmp = __deletionAdapterOfScheduleItem.handle(entity) + 0;
            this.db.setTransactionSuccessful();
            return _tmp;
        } finally {
            this.db.endTransaction();
        }
    }

    public final long insertEntity(final Object o) {
        final Counter entity = (Counter) o;
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            final EntityInsertionAdapter _adapter = __insertionAdapterOfScheduleItem;
            // The inner try releases the statement even when bind or executeInsert throws, and the
            // outer finally then ends the transaction, which rolls back on failure.
            final SupportSQLiteStatement _stmt = _adapter.acquire();
            final long _result;
            try {
                _adapter.bind(_stmt, entity);
                // executeInsert returns the row id of the inserted row, and that value is
                // returned; the entity's id field is not changed here.
                _result = _stmt.executeInsert();
            } finally {
                _adapter.release(_stmt);
            }
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    public final void updateEntity(final Object o) {
        final Counter entity = (Counter) o;
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle's result is dropped, so the caller does not learn how many rows changed.
            __updateAdapterOfScheduleItem.handle(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
}
