package app.goal.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.converter.DateConverter;
import app.model.Task;

import app.database.d_2;
import app.database.l_2;
import app.database.q_2;

import g1.b_2;

import i1.h_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps Task objects to rows of the Goal table. Several Task fields sit in columns with other
 * names: position in Id, reminderTime in CounterMS, done in Favorite, starred in Paused, pinned in
 * Stopped, and timesheetNotificationDate in LastMilestoneNotificationDate. The insert, update,
 * read and delete code all rely on this same pairing, so a change to one must be made in all of
 * them.
 */
public final class GoalDao extends PagedItems {
    public final DateConverter __dateConverter = new DateConverter();
    public final l_2 __db;
    public final d_2 __insertionAdapterOfTask;
    public final GoalDeleteAdapter __deletionAdapterOfTask;
    public final d_2 __updateAdapterOfTask;

    public GoalDao(l_2 database) {
        this.__db = database;
        this.__insertionAdapterOfTask = new d_2(database) {
            @Override
            public final String c() {
                // an Id of 0 is stored as NULL so that a new Id is generated
                return "INSERT OR REPLACE INTO `Goal` (`Id`,`CurrentCounterId`,`CategoryId`,`Title`,`Description`,`InitialHours`,`CounterMS`,`CreationDate`,`Favorite`,`Archived`,`Order`,`Paused`,`Stopped`,`LastMilestoneNotificationDate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // INSERT OR REPLACE means a Task whose position matches an existing Id replaces that
            // row instead of failing.
            @Override
            public final void e(h_2 stmt, Object item) {
                // Parameters 1 to 14 follow the column list of the INSERT in order; moving a
                // column means renumbering every later parameter.
                final Task value = (Task) item;
                stmt.t(1, value.position);
                if (value.currentCounterId == null) {
                    stmt.F(2);
                } else {
                    stmt.t(2, value.currentCounterId);
                }
                stmt.t(3, value.categoryId);
                if (value.title == null) {
                    stmt.F(4);
                } else {
                    stmt.s(4, value.title);
                }
                if (value.description == null) {
                    stmt.F(5);
                } else {
                    stmt.s(5, value.description);
                }
                stmt.t(6, value.initialHours);
                stmt.t(7, value.reminderTime);
                final String _tmp;
                // CreationDate is stored as the converter's string. When the converter gives null,
                // the column is NULL.
                _tmp = __dateConverter.dateToTimestamp(value.creationDate);
                if (_tmp == null) {
                    stmt.F(8);
                } else {
                    stmt.s(8, _tmp);
                }
                final int _tmp_1;
                // Booleans are stored as 1 or 0, and the readers treat any nonzero value as true.
                _tmp_1 = value.done ? 1 : 0;
                stmt.t(9, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.archived ? 1 : 0;
                stmt.t(10, _tmp_2);
                stmt.t(11, value.order);
                final int _tmp_3;
                _tmp_3 = value.starred ? 1 : 0;
                stmt.t(12, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.pinned ? 1 : 0;
                stmt.t(13, _tmp_4);
                stmt.t(14, value.timesheetNotificationDate);
            }
        };
        this.__deletionAdapterOfTask = new GoalDeleteAdapter(database);
        this.__updateAdapterOfTask = new d_2(database) {
            @Override
            public final String c() {
                // UPDATE OR ABORT means a constraint conflict stops this statement instead of
                // replacing another row.
                return "UPDATE OR ABORT `Goal` SET `Id` = ?,`CurrentCounterId` = ?,`CategoryId` = ?,`Title` = ?,`Description` = ?,`InitialHours` = ?,`CounterMS` = ?,`CreationDate` = ?,`Favorite` = ?,`Archived` = ?,`Order` = ?,`Paused` = ?,`Stopped` = ?,`LastMilestoneNotificationDate` = ? WHERE `Id` = ?";
            }

            @Override
            public final void e(h_2 stmt, Object item) {
                // Parameters 1 to 14 bind exactly as in the insert adapter, so keep the two in
                // step.
                final Task value = (Task) item;
                // Id is set to position and also matched on position through parameter 15, so an
                // update never moves a row to another Id. A Task whose position matches no row
                // changes nothing.
                stmt.t(1, value.position);
                if (value.currentCounterId == null) {
                    stmt.F(2);
                } else {
                    stmt.t(2, value.currentCounterId);
                }
                stmt.t(3, value.categoryId);
                if (value.title == null) {
                    stmt.F(4);
                } else {
                    stmt.s(4, value.title);
                }
                if (value.description == null) {
                    stmt.F(5);
                } else {
                    stmt.s(5, value.description);
                }
                stmt.t(6, value.initialHours);
                stmt.t(7, value.reminderTime);
                final String _tmp;
                _tmp = __dateConverter.dateToTimestamp(value.creationDate);
                if (_tmp == null) {
                    stmt.F(8);
                } else {
                    stmt.s(8, _tmp);
                }
                final int _tmp_1;
                _tmp_1 = value.done ? 1 : 0;
                stmt.t(9, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.archived ? 1 : 0;
                stmt.t(10, _tmp_2);
                stmt.t(11, value.order);
                final int _tmp_3;
                _tmp_3 = value.starred ? 1 : 0;
                stmt.t(12, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.pinned ? 1 : 0;
                stmt.t(13, _tmp_4);
                stmt.t(14, value.timesheetNotificationDate);
                // WHERE `Id` = ?
                stmt.t(15, value.position);
            }
        };
        // created but never kept
        new AtomicBoolean(false);
    }

    /**
     * Deletes by Id alone (see GoalDeleteAdapter). __db.p() is reached only when the delete
     * returns normally, while __db.l() runs on every path.
     */
    public int deleteGoal(final Object item) {
        final Task goal = (Task) item;
        __db.b();
        __db.c();
        try {
            int _total = 0;
            _total += __deletionAdapterOfTask.f(goal);
            __db.p();
            return _total;
        } finally {
            __db.l();
        }
    }

    /**
     * With position 0 the row gets a new Id; with an existing Id the old row is replaced.
     */
    public long insertGoal(final Object item) {
        final Task goal = (Task) item;
        __db.b();
        __db.c();
        try {
            final long _result;
            final d_2 _adapter = __insertionAdapterOfTask;
            final h_2 _stmt = _adapter.a();
            try {
                _adapter.e(_stmt, goal);
                _result = _stmt.L();
            } finally {
                // _adapter.d is reached even when binding or executing the statement throws.
                _adapter.d(_stmt);
            }
            __db.p();
            return _result;
        } finally {
            __db.l();
        }
    }

    /**
     * Nothing is returned, so the caller never learns that a Task matched no row.
     */
    public void updateGoal(final Object item) {
        final Task goal = (Task) item;
        __db.b();
        __db.c();
        try {
            __updateAdapterOfTask.f(goal);
            __db.p();
        } finally {
            __db.l();
        }
    }

    @Override
    public LiveData<List<Task>> getItemsLiveData() {
        final String _sql = "SELECT * FROM Goal";
        final q_2 _statement = q_2.c(_sql, 0);
        // re-queried whenever the Goal table changes
        return __db.e.c(new String[]{"Goal"}, new Callable<List<Task>>() {
            @Override
            public List<Task> call() throws Exception {
                final Cursor _cursor = __db.n(_statement);
                try {
                    final int _cursorIndexOfId = b_2.a(_cursor, "Id");
                    final int _cursorIndexOfCurrentCounterId = b_2.a(_cursor, "CurrentCounterId");
                    final int _cursorIndexOfCategoryId = b_2.a(_cursor, "CategoryId");
                    final int _cursorIndexOfTitle = b_2.a(_cursor, "Title");
                    final int _cursorIndexOfDescription = b_2.a(_cursor, "Description");
                    final int _cursorIndexOfInitialHours = b_2.a(_cursor, "InitialHours");
                    final int _cursorIndexOfCounterMS = b_2.a(_cursor, "CounterMS");
                    final int _cursorIndexOfCreationDate = b_2.a(_cursor, "CreationDate");
                    final int _cursorIndexOfFavorite = b_2.a(_cursor, "Favorite");
                    final int _cursorIndexOfArchived = b_2.a(_cursor, "Archived");
                    final int _cursorIndexOfOrder = b_2.a(_cursor, "Order");
                    final int _cursorIndexOfPaused = b_2.a(_cursor, "Paused");
                    final int _cursorIndexOfStopped = b_2.a(_cursor, "Stopped");
                    final int _cursorIndexOfLastMilestoneNotificationDate = b_2.a(_cursor, "LastMilestoneNotificationDate");
                    // Sized from the row count so the list does not grow while it is filled.
                    final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Task _item;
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
                        _tmpCreationDate = __dateConverter.fromTimestamp(_tmp);
                        final int _tmpOrder;
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        // The constructor takes only seven columns. Id, CounterMS and the flag and
                        // notification columns are set on the item afterwards, so a new column
                        // needs both a read here and an assignment.
                        _item = new Task(_tmpCategoryId,_tmpCurrentCounterId,_tmpInitialHours,_tmpTitle,_tmpDescription,_tmpCreationDate,_tmpOrder);
                        _item.position = _cursor.getInt(_cursorIndexOfId);
                        _item.reminderTime = _cursor.getLong(_cursorIndexOfCounterMS);
                        final boolean _tmpDone;
                        // Favorite fills done, Paused fills starred and Stopped fills pinned. Any
                        // nonzero value reads as true.
                        _tmpDone = _cursor.getInt(_cursorIndexOfFavorite) != 0;
                        _item.done = _tmpDone;
                        final boolean _tmpArchived;
                        _tmpArchived = _cursor.getInt(_cursorIndexOfArchived) != 0;
                        _item.archived = _tmpArchived;
                        final boolean _tmpStarred;
                        _tmpStarred = _cursor.getInt(_cursorIndexOfPaused) != 0;
                        _item.starred = _tmpStarred;
                        final boolean _tmpPinned;
                        _tmpPinned = _cursor.getInt(_cursorIndexOfStopped) != 0;
                        _item.pinned = _tmpPinned;
                        _item.timesheetNotificationDate = _cursor.getInt(_cursorIndexOfLastMilestoneNotificationDate);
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
                _statement.i();
            }
        });
    }

    @Override
    public LiveData<Integer> getCountLiveData() {
        final String _sql = "SELECT COUNT(*) FROM Goal";
        final q_2 _statement = q_2.c(_sql, 0);
        return __db.e.c(new String[]{"Goal"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = __db.n(_statement);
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
                }
            }

            @Override
            public final void finalize() {
                _statement.i();
            }
        });
    }

    @Override
    public int getSize() {
        final String _sql = "SELECT COUNT(*) FROM Goal WHERE currentCounterId IS NOT NULL";
        final q_2 _statement = q_2.c(_sql, 0);
        __db.b();
        final Cursor _cursor = __db.n(_statement);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }

    @Override
    public Task getFirstItem() {
        // Order is quoted because ORDER is an SQL keyword; the paging queries below quote it for
        // the same reason.
        final String _sql = "SELECT * FROM Goal ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1";
        final q_2 _statement = q_2.c(_sql, 0);
        __db.b();
        final Cursor _cursor = __db.n(_statement);
        try {
            final int _cursorIndexOfId = b_2.a(_cursor, "Id");
            final int _cursorIndexOfCurrentCounterId = b_2.a(_cursor, "CurrentCounterId");
            final int _cursorIndexOfCategoryId = b_2.a(_cursor, "CategoryId");
            final int _cursorIndexOfTitle = b_2.a(_cursor, "Title");
            final int _cursorIndexOfDescription = b_2.a(_cursor, "Description");
            final int _cursorIndexOfInitialHours = b_2.a(_cursor, "InitialHours");
            final int _cursorIndexOfCounterMS = b_2.a(_cursor, "CounterMS");
            final int _cursorIndexOfCreationDate = b_2.a(_cursor, "CreationDate");
            final int _cursorIndexOfFavorite = b_2.a(_cursor, "Favorite");
            final int _cursorIndexOfArchived = b_2.a(_cursor, "Archived");
            final int _cursorIndexOfOrder = b_2.a(_cursor, "Order");
            final int _cursorIndexOfPaused = b_2.a(_cursor, "Paused");
            final int _cursorIndexOfStopped = b_2.a(_cursor, "Stopped");
            final int _cursorIndexOfLastMilestoneNotificationDate = b_2.a(_cursor, "LastMilestoneNotificationDate");
            final Task _result;
            if(_cursor.moveToFirst()) {
                final Task _item;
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
                _tmpCreationDate = __dateConverter.fromTimestamp(_tmp);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item = new Task(_tmpCategoryId,_tmpCurrentCounterId,_tmpInitialHours,_tmpTitle,_tmpDescription,_tmpCreationDate,_tmpOrder);
                _item.position = _cursor.getInt(_cursorIndexOfId);
                _item.reminderTime = _cursor.getLong(_cursorIndexOfCounterMS);
                final boolean _tmpDone;
                _tmpDone = _cursor.getInt(_cursorIndexOfFavorite) != 0;
                _item.done = _tmpDone;
                final boolean _tmpArchived;
                _tmpArchived = _cursor.getInt(_cursorIndexOfArchived) != 0;
                _item.archived = _tmpArchived;
                final boolean _tmpStarred;
                _tmpStarred = _cursor.getInt(_cursorIndexOfPaused) != 0;
                _item.starred = _tmpStarred;
                final boolean _tmpPinned;
                _tmpPinned = _cursor.getInt(_cursorIndexOfStopped) != 0;
                _item.pinned = _tmpPinned;
                _item.timesheetNotificationDate = _cursor.getInt(_cursorIndexOfLastMilestoneNotificationDate);
                _result = _item;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }

    @Override
    public Task getItemAt(final int start) {
        final String _sql = "SELECT * FROM Goal WHERE Id =? LIMIT 1";
        final q_2 _statement = q_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.t(_argIndex, start);
        __db.b();
        final Cursor _cursor = __db.n(_statement);
        try {
            final int _cursorIndexOfId = b_2.a(_cursor, "Id");
            final int _cursorIndexOfCurrentCounterId = b_2.a(_cursor, "CurrentCounterId");
            final int _cursorIndexOfCategoryId = b_2.a(_cursor, "CategoryId");
            final int _cursorIndexOfTitle = b_2.a(_cursor, "Title");
            final int _cursorIndexOfDescription = b_2.a(_cursor, "Description");
            final int _cursorIndexOfInitialHours = b_2.a(_cursor, "InitialHours");
            final int _cursorIndexOfCounterMS = b_2.a(_cursor, "CounterMS");
            final int _cursorIndexOfCreationDate = b_2.a(_cursor, "CreationDate");
            final int _cursorIndexOfFavorite = b_2.a(_cursor, "Favorite");
            final int _cursorIndexOfArchived = b_2.a(_cursor, "Archived");
            final int _cursorIndexOfOrder = b_2.a(_cursor, "Order");
            final int _cursorIndexOfPaused = b_2.a(_cursor, "Paused");
            final int _cursorIndexOfStopped = b_2.a(_cursor, "Stopped");
            final int _cursorIndexOfLastMilestoneNotificationDate = b_2.a(_cursor, "LastMilestoneNotificationDate");
            final Task _result;
            if(_cursor.moveToFirst()) {
                final Task _item;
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
                _tmpCreationDate = __dateConverter.fromTimestamp(_tmp);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _item = new Task(_tmpCategoryId,_tmpCurrentCounterId,_tmpInitialHours,_tmpTitle,_tmpDescription,_tmpCreationDate,_tmpOrder);
                _item.position = _cursor.getInt(_cursorIndexOfId);
                _item.reminderTime = _cursor.getLong(_cursorIndexOfCounterMS);
                final boolean _tmpDone;
                _tmpDone = _cursor.getInt(_cursorIndexOfFavorite) != 0;
                _item.done = _tmpDone;
                final boolean _tmpArchived;
                _tmpArchived = _cursor.getInt(_cursorIndexOfArchived) != 0;
                _item.archived = _tmpArchived;
                final boolean _tmpStarred;
                _tmpStarred = _cursor.getInt(_cursorIndexOfPaused) != 0;
                _item.starred = _tmpStarred;
                final boolean _tmpPinned;
                _tmpPinned = _cursor.getInt(_cursorIndexOfStopped) != 0;
                _item.pinned = _tmpPinned;
                _item.timesheetNotificationDate = _cursor.getInt(_cursorIndexOfLastMilestoneNotificationDate);
                _result = _item;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }

    @Override
    public Integer getStartIndex() {
        final String _sql = "SELECT Id FROM Goal ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1";
        final q_2 _statement = q_2.c(_sql, 0);
        __db.b();
        final Cursor _cursor = __db.n(_statement);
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
            _statement.i();
        }
    }

    @Override
    public Integer getEndIndex() {
        final String _sql = "SELECT Id FROM Goal WHERE currentCounterId IS NOT NULL ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1";
        final q_2 _statement = q_2.c(_sql, 0);
        __db.b();
        final Cursor _cursor = __db.n(_statement);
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
            _statement.i();
        }
    }

    @Override
    public Integer indexOfItem(final int start) {
        final String _sql = "SELECT Id FROM Goal ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1 OFFSET ?";
        final q_2 _statement = q_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.t(_argIndex, start);
        __db.b();
        final Cursor _cursor = __db.n(_statement);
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
            _statement.i();
        }
    }

    @Override
    public Integer findPositionFor(final int pos) {
        final String _sql = "SELECT Id FROM Goal WHERE currentCounterId IS NOT NULL ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1 OFFSET ?";
        final q_2 _statement = q_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.t(_argIndex, pos);
        __db.b();
        final Cursor _cursor = __db.n(_statement);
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
            _statement.i();
        }
    }
}
