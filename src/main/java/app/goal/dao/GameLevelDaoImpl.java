/*
 * Reads and writes GameLevel rows through Room: a batch insert, a row count and a LiveData list of
 * all levels. insertAll passes the whole list to GameLevelInserter inside one transaction. The
 * LiveData query runs again each time Room's invalidation tracker reports a change to GameLevel,
 * reusing one pooled statement for every run.
 */
package app.goal.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import app.model.GameLevel;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GameLevelDaoImpl extends GameLevelDao {
    /**
     * Database for every query and transaction here; the LiveData callable reaches it through the
     * outer instance.
     */
    public final RoomDatabase db;

    /**
     * Binds each GameLevel for the INSERT OR REPLACE that insertAll runs.
     */
    public final GameLevelInserter insertAdapter;

    public GameLevelDaoImpl(final RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new GameLevelInserter(db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    /**
     * One transaction covers the whole list, so it commits only if every insert succeeds, and a
     * throw rolls all of them back; the ids come from insertAndReturnIdsList in the order it
     * returns them.
     */
    public final List<Long> insertAll(final List<? extends GameLevel> levels) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            final List<Long> result = this.insertAdapter.insertAndReturnIdsList(levels);
            this.db.setTransactionSuccessful();
            return result;
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public final int getLevelCount() {
        final String _sql = "SELECT COUNT(*) FROM GameLevel";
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
    public final LiveData<List<GameLevel>> getLevelsLiveData() {
        final String _sql = "SELECT * FROM GameLevel ORDER BY Id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array tells the invalidation tracker to watch GameLevel, and each change to
        // that table runs call again while the LiveData is observed.
        return this.db.getInvalidationTracker().createLiveData(new String[] {"GameLevel"}, new Callable<List<GameLevel>>() {
            @Override
            public List<GameLevel> call() throws Exception {
                // Every run executes the same pooled statement, so it is not released here; only
                // the cursor is closed after each run.
                final Cursor _cursor = GameLevelDaoImpl.this.db.query(_statement);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
                    // The HoursCount column is read into the GameLevel hoursCount argument.
                    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "HoursCount");
                    final List<GameLevel> _result = new ArrayList<GameLevel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GameLevel _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpLabel;
                        if (_cursor.isNull(_cursorIndexOfLabel)) {
                            _tmpLabel = null;
                        } else {
                            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                        }
                        final int _tmpPosition;
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                        // Levels come out in ascending Id order because of ORDER BY Id ASC, and a
                        // NULL Name gives a null name.
                        _item = new GameLevel(_tmpId, _tmpLabel, _tmpPosition);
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
