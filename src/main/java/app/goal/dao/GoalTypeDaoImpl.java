/*
 * Reads and writes GoalType rows through Room: a batch insert, a row count and a LiveData list of
 * all goal types. insertAll passes the whole list to GoalTypeInserter inside one transaction. The
 * LiveData query runs again each time Room's invalidation tracker reports a change to GoalType,
 * using one pooled statement that lives as long as the callable.
 */
package app.goal.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import app.model.GoalType;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GoalTypeDaoImpl extends GoalTypeDao {
    /**
     * Database for every query and transaction here; the LiveData callable reaches it through the
     * outer instance.
     */
    public final RoomDatabase db;

    /**
     * Binds each GoalType for the INSERT OR REPLACE that insertAll runs.
     */
    public final GoalTypeInserter insertAdapter;

    public GoalTypeDaoImpl(final RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new GoalTypeInserter(db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    /**
     * One transaction covers the whole list, so every goal type is committed together, or, if any
     * insert throws, all are rolled back; the ids come from insertAndReturnIdsList.
     */
    public final List<Long> insertAll(final List<? extends GoalType> goalTypes) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            final List<Long> result = this.insertAdapter.insertAndReturnIdsList(goalTypes);
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public final int getGoalTypeCount() {
        final String _sql = "SELECT COUNT(*) FROM GoalType";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = this.db.query(_statement);
        try {
            final int _result;
            // COUNT(*) yields one row even for an empty table, holding 0, so the fallback covers
            // only a cursor that cannot move to that row.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final LiveData<List<GoalType>> getGoalTypesLiveData() {
        // There is no ORDER BY, so the list follows whatever order SQLite returns the rows in.
        final String _sql = "SELECT * FROM GoalType";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array tells the invalidation tracker to watch GoalType, and each change to
        // that table runs call again while the LiveData is observed.
        return this.db.getInvalidationTracker().createLiveData(new String[] {"GoalType"}, new Callable<List<GoalType>>() {
            @Override
            public List<GoalType> call() throws Exception {
                // Every run executes the same pooled statement, so it is not released here; only
                // the cursor is closed after each run.
                final Cursor _cursor = GoalTypeDaoImpl.this.db.query(_statement);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "Color");
                    final List<GoalType> _result = new ArrayList<GoalType>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GoalType _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        // Name and Color may be NULL and stay null in the GoalType.
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getString(_cursorIndexOfColor);
                        }
                        // Each row becomes one GoalType built from its id, name and color.
                        _item = new GoalType(_tmpId, _tmpName, _tmpColor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is released only when this callable is garbage-collected, because
                // any later invalidation may still need to run it.
                _statement.release();
            }
        });
    }
}
