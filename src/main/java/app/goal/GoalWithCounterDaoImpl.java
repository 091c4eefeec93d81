/*
 * Reads goals paired with their current counter from a Room database and turns each result row
 * into a GoalWithCounter holding a Goal and a Counter. Four methods query on the calling thread
 * and return either one pair or a list of pairs. getGoalsLiveData hands the same query and row
 * mapping to Room's invalidation tracker as a callable that runs again after the Goal or Counter
 * table changes. All five use the database field and one shared DateConverter for the date
 * columns. The four direct methods acquire a query object, open a cursor and map its rows, then
 * close the cursor and release the query object in a finally block.
 */
package app.goal;

import androidx.lifecycle.LiveData;

import app.converter.DateConverter;

import app.model.Counter;
import app.model.Goal;

import app.progress.GoalWithCounter;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for goals joined with their current counter. Every query selects all Goal columns
 * plus the Counter columns renamed with a cc_ prefix. Both tables have Id and CounterMS columns,
 * and without the prefix the lookups by name below could not tell them apart. Each result row
 * becomes one GoalWithCounter that holds a Goal for the goal part and a Counter for the
 * counter part.
 */
public final class GoalWithCounterDaoImpl extends GoalWithCounterDao {
    // region MEMBERS

    public final DateConverter dateConverter = new DateConverter();
    /**
     * Both fields are final, so the callable built in getGoalsLiveData sees the same database and
     * the same converter on every run. The converter builds a new SimpleDateFormat on each call,
     * so a live-data run and a direct query that convert dates at the same time do not share one
     * formatter between them.
     */
    public final RoomDatabase database;

    // endregion

    // region CONSTRUCTOR

    /**
     * Creates the DAO on top of the given database.
     * @param database Database the queries run against
     */
    public GoalWithCounterDaoImpl(final RoomDatabase database) {
        // Every query and the live-data callable run against this same database.
        this.database = database;
    }

    // endregion

    // region PUBLIC

    /**
     * Gets the first goal together with its current counter
     * @return First goal, or null if there is none
     */
    @Override
    public GoalWithCounter getFirstGoal() {
        // The query has no ORDER BY, so LIMIT 1 returns whichever Goal row SQLite yields first. It
        // does not filter on Stopped and does not sort by favorite or order. The LEFT JOIN keeps a
        // goal that has no current counter, and for such a goal all cc_ columns come back null.
        final var sql = RoomSQLiteQuery.acquire("SELECT g.*, cc.Id AS cc_Id, cc.GoalId AS cc_GoalId, cc.StartDate AS cc_StartDate, cc.EndDate AS cc_EndDate, cc.CounterMS AS cc_CounterMS, cc.ManualInsert AS cc_ManualInsert, cc.Comment AS cc_Comment FROM Goal g LEFT JOIN Counter cc ON g.CurrentCounterId = cc.Id LIMIT 1", 0);
        // Room checks here that this blocking read is not being made from inside a suspending
        // transaction. The check and the query both come before the try block, so the cursor
        // handling below starts only once a cursor exists.
        this.database.assertNotSuspendingTransaction();
        // The new cursor sits before the first row and is owned by this method alone. Whatever
        // happens while the indexes are looked up or the row is mapped, the finally block at the
        // end closes it.
        final var _cursor = this.database.query(sql);
        try {
            // Each column index is found once by name, right after the cursor opens, and reused
            // for every read below. getColumnIndexOrThrow throws when a name is absent from the
            // result. A column renamed in the table or dropped from the SELECT list therefore
            // surfaces here as an exception, before any value is read, instead of as a value read
            // from the wrong position. The indexes depend only on the SELECT list, so they are the
            // same for every row of the cursor.
            final var _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            // CurrentCounterId is both a Goal field and the join key. The SQL matches it against
            // the Counter's Id, so whether it is null, or points at an existing counter, decides
            // whether the cc_ columns below carry values.
            final var _cursorIndexOfCurrentCounterId = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrentCounterId");
            final var _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
            final var _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
            final var _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
            final var _cursorIndexOfInitialHours = CursorUtil.getColumnIndexOrThrow(_cursor, "InitialHours");
            // Despite TimeMS in the variable name, this is the index of the goal's own CounterMS
            // column, and its value ends up in the goal's counterMillis field. The counter's
            // column of the same name is reachable only through cc_CounterMS further down.
            final var _cursorIndexOfTimeMS = CursorUtil.getColumnIndexOrThrow(_cursor, "CounterMS");
            final var _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
            // Favorite, Archived, Paused and Stopped are looked up here and turned into booleans
            // below. Favorite is also the first sort key in the list queries, where a row with a
            // higher stored value comes earlier.
            final var _cursorIndexOfIsFavorited = CursorUtil.getColumnIndexOrThrow(_cursor, "Favorite");
            final var _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "Archived");
            final var _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "Order");
            final var _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "Paused");
            // The lookups are identical in all five methods, so getActiveGoals resolves Stopped
            // too, even though its WHERE clause already fixes that column at 0.
            final var _cursorIndexOfIsStopped = CursorUtil.getColumnIndexOrThrow(_cursor, "Stopped");
            // The value found under this column name goes into the goal's lastMilestoneHours
            // field, and it is read and stored as an int.
            final var _cursorIndexOfLastMilestoneNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LastMilestoneNotificationDate");
            // These seven names must equal the AS aliases in the SQL string character for
            // character, for instance cc_CounterMS for cc.CounterMS. Changing an alias in the SQL
            // without changing the matching name here makes this lookup throw as soon as the
            // method runs.
            final var _cursorIndexOfIdCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_Id");
            final var _cursorIndexOfGoalIdCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_GoalId");
            // StartDate and EndDate come back as text under their cc_ names, and the same
            // converter that handles CreationDate turns them into Date values.
            final var _cursorIndexOfStartDateCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_StartDate");
            final var _cursorIndexOfEndDateCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_EndDate");
            final var _cursorIndexOfTimeMSCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_CounterMS");
            final var _cursorIndexOfManualInsertCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_ManualInsert");
            final var _cursorIndexOfCommentCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_Comment");
            // This is left unassigned. Java's definite-assignment rule then requires each branch
            // of the if below to set it exactly once before the return.
            final GoalWithCounter _result;
            // The result is null only when the query yields no row. Any row produces a
            // GoalWithCounter, even when its goal or counter stays null.
            if (_cursor.moveToFirst()) {
                // This starts null and is replaced only when the row holds at least one non-null
                // Goal column. Otherwise the pair built below carries a null goal next to whatever
                // counter the row yields.
                Goal _tmpGoal = null;
                // The goal is built unless every Goal column in the row is null. One non-null
                // column is enough, and the remaining nulls are then handled field by field below.
                if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCurrentCounterId) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfInitialHours) && _cursor.isNull(_cursorIndexOfTimeMS) && _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfIsFavorited) && _cursor.isNull(_cursorIndexOfIsArchived) && _cursor.isNull(_cursorIndexOfOrder) && _cursor.isNull(_cursorIndexOfIsPaused) && _cursor.isNull(_cursorIndexOfIsStopped) && _cursor.isNull(_cursorIndexOfLastMilestoneNotificationDate))) {
                    final Integer _tmpCurrentCounterId;
                    // This is read as an Integer so that a null CurrentCounterId, meaning no
                    // current counter, stays null rather than becoming 0.
                    if (_cursor.isNull(_cursorIndexOfCurrentCounterId)) {
                        _tmpCurrentCounterId = null;
                    } else {
                        // getInt yields a primitive that Java boxes into the Integer. A stored 12,
                        // for example, becomes Integer 12 and reaches the Goal constructor as its
                        // second argument.
                        _tmpCurrentCounterId = _cursor.getInt(_cursorIndexOfCurrentCounterId);
                    }
                    final int _tmpCategoryId;
                    // CategoryId is read into a primitive with no null check. The same holds for
                    // InitialHours, Order, the four flags and LastMilestoneNotificationDate, so
                    // none of these can carry null into the Goal.
                    _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                    final String _tmpTitle;
                    // Title and Description are tested for NULL before getString is called, so a
                    // missing value reaches the Goal constructor as null.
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
                    // InitialHours is read with getLong and kept as a long, while CategoryId and
                    // Order are read with getInt into ints.
                    _tmpInitialHours = _cursor.getLong(_cursorIndexOfInitialHours);
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                        _tmp = null;
                    } else {
                        // The raw text goes to the converter unchanged. The converter returns null
                        // for null and otherwise parses with the pattern yyyy-MM-dd HH:mm:ss.SSS.
                        // Text whose beginning cannot be parsed makes parse throw a
                        // ParseException, which is not caught here. The exception leaves the
                        // method only after the finally block has closed the cursor and released
                        // the query object, and the caller gets no partial goal.
                        _tmp = _cursor.getString(_cursorIndexOfCreationDate);
                    }
                    // CreationDate is stored as text and turned into a Date by the shared
                    // converter. When the column is null, null is passed to toDate.
                    final Date _tmpCreationDate = this.dateConverter.toDate(_tmp);
                    final int _tmpOrder;
                    // Order becomes the constructor's last argument. In the list queries the same
                    // column is the second sort key, after Favorite and before Id.
                    _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                    // The constructor takes only these seven values. The id, timeMS, the four
                    // flags and lastMilestoneNotificationDate are assigned as fields afterwards.
                    _tmpGoal = new Goal(_tmpCategoryId,_tmpCurrentCounterId,_tmpInitialHours,_tmpTitle,_tmpDescription,_tmpCreationDate,_tmpOrder);
                    final int _tmpId;
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                    // The id is assigned after construction because the constructor call takes no
                    // id. A row with Id 7 gives a goal whose id is 7.
                    _tmpGoal.id = _tmpId;
                    final long _tmpTimeMS;
                    // This is the goal's own CounterMS column, not cc_CounterMS. The alias in the
                    // SQL is what keeps the two values apart.
                    _tmpTimeMS = _cursor.getLong(_cursorIndexOfTimeMS);
                    // The value is copied as is, with no unit conversion, so a stored 90000 gives
                    // counterMillis 90000.
                    _tmpGoal.counterMillis = _tmpTimeMS;
                    final boolean _tmpIsFavorited;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorited);
                    // The flags are stored as integers, and any non-zero value counts as true. A
                    // stored 2 or -1 therefore reads as true, the same as 1.
                    _tmpIsFavorited = _tmp_1 != 0;
                    // Worked case for the four flag reads: a row with Favorite 1, Archived 0,
                    // Paused 0 and Stopped 1 gives favorite true, archived false, paused false and
                    // stopped true.
                    _tmpGoal.favorite = _tmpIsFavorited;
                    final boolean _tmpArchived;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsArchived);
                    _tmpArchived = _tmp_2 != 0;
                    _tmpGoal.archived = _tmpArchived;
                    final boolean _tmpPaused;
                    final int _tmp_3;
                    _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaused);
                    _tmpPaused = _tmp_3 != 0;
                    _tmpGoal.paused = _tmpPaused;
                    final boolean _tmpStopped;
                    final int _tmp_4;
                    _tmp_4 = _cursor.getInt(_cursorIndexOfIsStopped);
                    _tmpStopped = _tmp_4 != 0;
                    // The first row may belong to a stopped goal, since this query does not filter
                    // Stopped, and stopped is then true on the returned goal.
                    _tmpGoal.stopped = _tmpStopped;
                    final int _tmpLastMilestoneNotificationDate;
                    // This value is read as a plain int, not through the date converter used for
                    // CreationDate.
                    _tmpLastMilestoneNotificationDate = _cursor.getInt(_cursorIndexOfLastMilestoneNotificationDate);
                    // The int from LastMilestoneNotificationDate is assigned unchanged, so a
                    // stored 250 gives lastMilestoneHours 250.
                    _tmpGoal.lastMilestoneHours = _tmpLastMilestoneNotificationDate;
                }
                Counter _tmpCounter = null;
                // Under the LEFT JOIN, a goal without a counter yields all seven cc_ columns null,
                // which leaves counter null. A matched counter always has a non-null cc_Id,
                // so in that case the counter is always built.
                if (!(_cursor.isNull(_cursorIndexOfIdCC) && _cursor.isNull(_cursorIndexOfGoalIdCC) && _cursor.isNull(_cursorIndexOfStartDateCC) && _cursor.isNull(_cursorIndexOfEndDateCC) && _cursor.isNull(_cursorIndexOfTimeMSCC) && _cursor.isNull(_cursorIndexOfManualInsertCC) && _cursor.isNull(_cursorIndexOfCommentCC))) {
                    // These two temporaries carry StartDate from stored text to a Date before the
                    // Counter exists. A NULL StartDate gives a null Date, and the Counter is still
                    // constructed with it.
                    final Date _tmp_5;
                    final String _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfStartDateCC)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getString(_cursorIndexOfStartDateCC);
                    }
                    _tmp_5 = this.dateConverter.toDate(_tmp_6);
                    // The start date is the only constructor argument. The other counter fields
                    // are set afterwards.
                    _tmpCounter = new Counter(_tmp_5);
                    final int _tmpIdCC;
                    // For a goal whose CurrentCounterId is 12, the join matched Counter row 12, so
                    // this reads 12 and the counter's id becomes 12.
                    _tmpIdCC = _cursor.getInt(_cursorIndexOfIdCC);
                    _tmpCounter.id = _tmpIdCC;
                    final Integer _tmpGoalIdCC;
                    // A counter's GoalId may be null, and it stays null rather than becoming 0.
                    if (_cursor.isNull(_cursorIndexOfGoalIdCC)) {
                        _tmpGoalIdCC = null;
                    } else {
                        _tmpGoalIdCC = _cursor.getInt(_cursorIndexOfGoalIdCC);
                    }
                    _tmpCounter.goalId = _tmpGoalIdCC;
                    final Date _tmp_7;
                    final String _tmp_8;
                    if (_cursor.isNull(_cursorIndexOfEndDateCC)) {
                        _tmp_8 = null;
                    } else {
                        _tmp_8 = _cursor.getString(_cursorIndexOfEndDateCC);
                    }
                    _tmp_7 = this.dateConverter.toDate(_tmp_8);
                    // A NULL EndDate stays null through the converter, so endDate is null for a
                    // counter row that stores no end date. A stored one is parsed with the same
                    // pattern as the other dates.
                    _tmpCounter.endDate = _tmp_7;
                    final long _tmpTimeMSCC;
                    // This is the Counter's CounterMS, read through its cc_ alias.
                    _tmpTimeMSCC = _cursor.getLong(_cursorIndexOfTimeMSCC);
                    // The counter's CounterMS lands in its duration field, whereas the goal's
                    // CounterMS went into counterMillis above.
                    _tmpCounter.duration = _tmpTimeMSCC;
                    final boolean _tmpManualInsert;
                    final int _tmp_9;
                    _tmp_9 = _cursor.getInt(_cursorIndexOfManualInsertCC);
                    // ManualInsert is stored as an integer, and any non-zero value is true.
                    _tmpManualInsert = _tmp_9 != 0;
                    _tmpCounter.manualInsert = _tmpManualInsert;
                    final String _tmpComment;
                    if (_cursor.isNull(_cursorIndexOfCommentCC)) {
                        _tmpComment = null;
                    } else {
                        _tmpComment = _cursor.getString(_cursorIndexOfCommentCC);
                    }
                    // Comment is the last counter field read. Like Title, it is tested for NULL
                    // first and may be null in the result.
                    _tmpCounter.comment = _tmpComment;
                }
                // Callers that receive a pair still have to test its goal and its counter for
                // null. For this query the counter is null whenever the first Goal row has no
                // current counter, or has a CurrentCounterId that matches no Counter Id, since the
                // LEFT JOIN then fills every cc_ column with NULL.
                _result = new GoalWithCounter();
                _result.goal = _tmpGoal;
                _result.counter = _tmpCounter;
            } else {
                // This is reached only when moveToFirst finds no row, which for this unfiltered
                // LEFT JOIN means the Goal table is empty.
                _result = null;
            }
            // Returning inside try still runs the finally block first, so the cursor is closed and
            // the query object released before the caller holds the result.
            return _result;
        } finally {
            // This runs on both the return path and the exception path. The cursor is closed
            // before i() is called on the query object.
            _cursor.close();
            // release hands the query object back to Room's pool, so sql is not touched after this
            // point. getGoalsLiveData is the only method here whose query object outlives the
            // method call.
            sql.release();
        }
    }

    /**
     * Get item
     * @param goalId Item id
     * @return Item, or null if there is none
     */
    @Override
    public GoalWithCounter getGoal(final int goalId) {
        // The argument is matched against g.Id, so it is a row id, not a position in a list. The
        // second argument to c is 1, matching the single ? placeholder. The other queries pass 0
        // and contain no placeholder.
        final var sql = RoomSQLiteQuery.acquire("SELECT g.*, cc.Id AS cc_Id, cc.GoalId AS cc_GoalId, cc.StartDate AS cc_StartDate, cc.EndDate AS cc_EndDate, cc.CounterMS AS cc_CounterMS, cc.ManualInsert AS cc_ManualInsert, cc.Comment AS cc_Comment FROM Goal g LEFT JOIN Counter cc ON g.CurrentCounterId = cc.Id WHERE g.Id =? LIMIT 1", 1);
        // SQLite numbers bound parameters from 1, so the single ? is at position 1.
        int _argIndex = 1;
        // The int id is widened to long for bindLong and bound as a parameter rather than pasted
        // into the SQL text, so the SQL text stays the same for every id. With goalId 7 the WHERE
        // clause compares g.Id with 7 and the cursor holds goal 7's row. With an id that no goal
        // has, it holds no row and the method returns null.
        sql.bindLong(_argIndex, goalId);
        // This is the same check as in getFirstGoal, made after binding and before the query opens
        // a cursor.
        this.database.assertNotSuspendingTransaction();
        // LIMIT 1 caps the cursor at one row, so moveToFirst below either lands on the match or
        // reports none. From here on every step repeats getFirstGoal's mapping.
        final var _cursor = this.database.query(sql);
        try {
            // These 21 lookups are the same as getFirstGoal's. The column list, the aliases and
            // the mapping appear in all five methods, so a schema change has to be made in each of
            // them alike.
            final var _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final var _cursorIndexOfCurrentCounterId = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrentCounterId");
            final var _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
            final var _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
            final var _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
            final var _cursorIndexOfInitialHours = CursorUtil.getColumnIndexOrThrow(_cursor, "InitialHours");
            final var _cursorIndexOfTimeMS = CursorUtil.getColumnIndexOrThrow(_cursor, "CounterMS");
            final var _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
            final var _cursorIndexOfIsFavorited = CursorUtil.getColumnIndexOrThrow(_cursor, "Favorite");
            final var _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "Archived");
            final var _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "Order");
            final var _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "Paused");
            final var _cursorIndexOfIsStopped = CursorUtil.getColumnIndexOrThrow(_cursor, "Stopped");
            final var _cursorIndexOfLastMilestoneNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LastMilestoneNotificationDate");
            final var _cursorIndexOfIdCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_Id");
            final var _cursorIndexOfGoalIdCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_GoalId");
            final var _cursorIndexOfStartDateCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_StartDate");
            final var _cursorIndexOfEndDateCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_EndDate");
            final var _cursorIndexOfTimeMSCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_CounterMS");
            final var _cursorIndexOfManualInsertCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_ManualInsert");
            final var _cursorIndexOfCommentCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_Comment");
            final GoalWithCounter _result;
            // The result is null when no goal has this Id. Otherwise the row is mapped the same
            // way as in getFirstGoal, including a null counter when the goal has no counter.
            if (_cursor.moveToFirst()) {
                Goal _tmpGoal = null;
                // Worked case: a goal with Id 7 and a null CurrentCounterId comes back with its
                // goal columns filled and all seven cc_ columns NULL. This test therefore builds
                // the goal, and the counter test below leaves counter null.
                if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCurrentCounterId) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfInitialHours) && _cursor.isNull(_cursorIndexOfTimeMS) && _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfIsFavorited) && _cursor.isNull(_cursorIndexOfIsArchived) && _cursor.isNull(_cursorIndexOfOrder) && _cursor.isNull(_cursorIndexOfIsPaused) && _cursor.isNull(_cursorIndexOfIsStopped) && _cursor.isNull(_cursorIndexOfLastMilestoneNotificationDate))) {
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
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfCreationDate);
                    }
                    // CreationDate is converted exactly as in getFirstGoal, so text the converter
                    // cannot parse makes getGoal throw in the same way.
                    final Date _tmpCreationDate = this.dateConverter.toDate(_tmp);
                    final int _tmpOrder;
                    _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                    _tmpGoal = new Goal(_tmpCategoryId,_tmpCurrentCounterId,_tmpInitialHours,_tmpTitle,_tmpDescription,_tmpCreationDate,_tmpOrder);
                    final int _tmpId;
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                    _tmpGoal.id = _tmpId;
                    final long _tmpTimeMS;
                    _tmpTimeMS = _cursor.getLong(_cursorIndexOfTimeMS);
                    _tmpGoal.counterMillis = _tmpTimeMS;
                    final boolean _tmpIsFavorited;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorited);
                    _tmpIsFavorited = _tmp_1 != 0;
                    _tmpGoal.favorite = _tmpIsFavorited;
                    final boolean _tmpArchived;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsArchived);
                    _tmpArchived = _tmp_2 != 0;
                    _tmpGoal.archived = _tmpArchived;
                    final boolean _tmpPaused;
                    final int _tmp_3;
                    _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaused);
                    _tmpPaused = _tmp_3 != 0;
                    _tmpGoal.paused = _tmpPaused;
                    final boolean _tmpStopped;
                    final int _tmp_4;
                    _tmp_4 = _cursor.getInt(_cursorIndexOfIsStopped);
                    _tmpStopped = _tmp_4 != 0;
                    // The row is returned whatever its Stopped value, so getGoal can return a
                    // stopped goal with stopped true.
                    _tmpGoal.stopped = _tmpStopped;
                    final int _tmpLastMilestoneNotificationDate;
                    _tmpLastMilestoneNotificationDate = _cursor.getInt(_cursorIndexOfLastMilestoneNotificationDate);
                    _tmpGoal.lastMilestoneHours = _tmpLastMilestoneNotificationDate;
                }
                Counter _tmpCounter = null;
                // If goal 7 instead has CurrentCounterId 12 and Counter row 12 exists, cc_Id is
                // 12, this test passes and the pair holds a Counter whose id is 12.
                if (!(_cursor.isNull(_cursorIndexOfIdCC) && _cursor.isNull(_cursorIndexOfGoalIdCC) && _cursor.isNull(_cursorIndexOfStartDateCC) && _cursor.isNull(_cursorIndexOfEndDateCC) && _cursor.isNull(_cursorIndexOfTimeMSCC) && _cursor.isNull(_cursorIndexOfManualInsertCC) && _cursor.isNull(_cursorIndexOfCommentCC))) {
                    final Date _tmp_5;
                    final String _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfStartDateCC)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getString(_cursorIndexOfStartDateCC);
                    }
                    _tmp_5 = this.dateConverter.toDate(_tmp_6);
                    // The Counter is built from StartDate first, then filled field by field in the
                    // same order as in getFirstGoal: id, goalId, endDate, duration, manualInsert
                    // and comment.
                    _tmpCounter = new Counter(_tmp_5);
                    final int _tmpIdCC;
                    _tmpIdCC = _cursor.getInt(_cursorIndexOfIdCC);
                    _tmpCounter.id = _tmpIdCC;
                    final Integer _tmpGoalIdCC;
                    if (_cursor.isNull(_cursorIndexOfGoalIdCC)) {
                        _tmpGoalIdCC = null;
                    } else {
                        _tmpGoalIdCC = _cursor.getInt(_cursorIndexOfGoalIdCC);
                    }
                    _tmpCounter.goalId = _tmpGoalIdCC;
                    final Date _tmp_7;
                    final String _tmp_8;
                    if (_cursor.isNull(_cursorIndexOfEndDateCC)) {
                        _tmp_8 = null;
                    } else {
                        _tmp_8 = _cursor.getString(_cursorIndexOfEndDateCC);
                    }
                    _tmp_7 = this.dateConverter.toDate(_tmp_8);
                    _tmpCounter.endDate = _tmp_7;
                    final long _tmpTimeMSCC;
                    _tmpTimeMSCC = _cursor.getLong(_cursorIndexOfTimeMSCC);
                    _tmpCounter.duration = _tmpTimeMSCC;
                    final boolean _tmpManualInsert;
                    final int _tmp_9;
                    _tmp_9 = _cursor.getInt(_cursorIndexOfManualInsertCC);
                    _tmpManualInsert = _tmp_9 != 0;
                    _tmpCounter.manualInsert = _tmpManualInsert;
                    final String _tmpComment;
                    if (_cursor.isNull(_cursorIndexOfCommentCC)) {
                        _tmpComment = null;
                    } else {
                        _tmpComment = _cursor.getString(_cursorIndexOfCommentCC);
                    }
                    _tmpCounter.comment = _tmpComment;
                }
                _result = new GoalWithCounter();
                _result.goal = _tmpGoal;
                // The pair is built exactly as in getFirstGoal. Goal and counter are each null
                // only in the cases worked above.
                _result.counter = _tmpCounter;
            } else {
                _result = null;
            }
            // This is the single mapped pair or null. The finally block below runs before it
            // reaches the caller.
            return _result;
        } finally {
            _cursor.close();
            // This runs on both the return path and the exception path, with the cursor closed
            // first.
            sql.release();
        }
    }

    /**
     * Gets the goals that are not stopped
     * @return Items
     */
    @Override
    public List<GoalWithCounter> getActiveGoals() {
        // Only goals whose Stopped column is 0 are returned. Favorite DESC puts rows with Favorite
        // 1 ahead of 0, then `Order` sorts ascending, and Id breaks the remaining ties so the
        // order is fixed. For example, rows given as (Favorite, Order, Id) come out as (1,2,7),
        // (1,2,9), (0,1,3). Order is quoted with backticks because ORDER is an SQL keyword. The
        // column lookups use the plain name "Order", since result column names carry no quotes.
        final var sql = RoomSQLiteQuery.acquire("SELECT g.*, cc.Id AS cc_Id, cc.GoalId AS cc_GoalId, cc.StartDate AS cc_StartDate, cc.EndDate AS cc_EndDate, cc.CounterMS AS cc_CounterMS, cc.ManualInsert AS cc_ManualInsert, cc.Comment AS cc_Comment FROM Goal g LEFT JOIN Counter cc ON g.CurrentCounterId = cc.Id WHERE g.Stopped == 0 ORDER BY g.Favorite DESC, g.`Order` ASC, g.Id ASC", 0);
        // The check is made once for the whole list, before the cursor opens.
        this.database.assertNotSuspendingTransaction();
        final var _cursor = this.database.query(sql);
        try {
            // Indexes are resolved once for the whole list, not per row, and every iteration of
            // the loop reads with these same indexes.
            final var _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final var _cursorIndexOfCurrentCounterId = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrentCounterId");
            final var _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
            final var _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
            final var _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
            final var _cursorIndexOfInitialHours = CursorUtil.getColumnIndexOrThrow(_cursor, "InitialHours");
            final var _cursorIndexOfTimeMS = CursorUtil.getColumnIndexOrThrow(_cursor, "CounterMS");
            final var _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
            final var _cursorIndexOfIsFavorited = CursorUtil.getColumnIndexOrThrow(_cursor, "Favorite");
            final var _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "Archived");
            final var _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "Order");
            final var _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "Paused");
            final var _cursorIndexOfIsStopped = CursorUtil.getColumnIndexOrThrow(_cursor, "Stopped");
            final var _cursorIndexOfLastMilestoneNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LastMilestoneNotificationDate");
            final var _cursorIndexOfIdCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_Id");
            final var _cursorIndexOfGoalIdCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_GoalId");
            final var _cursorIndexOfStartDateCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_StartDate");
            final var _cursorIndexOfEndDateCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_EndDate");
            final var _cursorIndexOfTimeMSCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_CounterMS");
            final var _cursorIndexOfManualInsertCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_ManualInsert");
            final var _cursorIndexOfCommentCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_Comment");
            // The capacity is taken from the row count so the list fills without growing. An empty
            // result gives an empty list, never null.
            final List<GoalWithCounter> _result = new ArrayList<>(_cursor.getCount());
            // A freshly returned cursor sits before the first row, so the first moveToNext lands
            // on row one.
            while (_cursor.moveToNext()) {
                // This is declared inside the loop, so each row gets a fresh item that is added to
                // the list before the next iteration starts.
                final GoalWithCounter _item;
                // This is reset to null on every row, so a row whose goal columns are all null
                // cannot keep the previous row's Goal.
                Goal _tmpGoal = null;
                if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCurrentCounterId) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfInitialHours) && _cursor.isNull(_cursorIndexOfTimeMS) && _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfIsFavorited) && _cursor.isNull(_cursorIndexOfIsArchived) && _cursor.isNull(_cursorIndexOfOrder) && _cursor.isNull(_cursorIndexOfIsPaused) && _cursor.isNull(_cursorIndexOfIsStopped) && _cursor.isNull(_cursorIndexOfLastMilestoneNotificationDate))) {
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
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfCreationDate);
                    }
                    // toDate runs once per row for CreationDate and twice more per matched
                    // counter, for StartDate and EndDate. For example, 5 rows that each carry goal
                    // columns, 2 of them with counters, make 5 + 4 = 9 toDate calls.
                    final Date _tmpCreationDate = this.dateConverter.toDate(_tmp);
                    final int _tmpOrder;
                    _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                    // This is the same seven-argument construction as in the single-row methods. A
                    // row with CategoryId 2, a null CurrentCounterId, InitialHours 10 and Order 1
                    // gives a Goal built from 2, null, 10, its title, description and creation
                    // date, and 1.
                    _tmpGoal = new Goal(_tmpCategoryId,_tmpCurrentCounterId,_tmpInitialHours,_tmpTitle,_tmpDescription,_tmpCreationDate,_tmpOrder);
                    final int _tmpId;
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                    _tmpGoal.id = _tmpId;
                    final long _tmpTimeMS;
                    _tmpTimeMS = _cursor.getLong(_cursorIndexOfTimeMS);
                    _tmpGoal.counterMillis = _tmpTimeMS;
                    final boolean _tmpIsFavorited;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorited);
                    _tmpIsFavorited = _tmp_1 != 0;
                    _tmpGoal.favorite = _tmpIsFavorited;
                    final boolean _tmpArchived;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsArchived);
                    _tmpArchived = _tmp_2 != 0;
                    _tmpGoal.archived = _tmpArchived;
                    final boolean _tmpPaused;
                    final int _tmp_3;
                    _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaused);
                    _tmpPaused = _tmp_3 != 0;
                    _tmpGoal.paused = _tmpPaused;
                    final boolean _tmpStopped;
                    final int _tmp_4;
                    _tmp_4 = _cursor.getInt(_cursorIndexOfIsStopped);
                    _tmpStopped = _tmp_4 != 0;
                    // The WHERE clause admits only rows with Stopped equal to 0, so in this method
                    // stopped is false for every item.
                    _tmpGoal.stopped = _tmpStopped;
                    final int _tmpLastMilestoneNotificationDate;
                    _tmpLastMilestoneNotificationDate = _cursor.getInt(_cursorIndexOfLastMilestoneNotificationDate);
                    _tmpGoal.lastMilestoneHours = _tmpLastMilestoneNotificationDate;
                }
                // This is also reset on every row, so a goal with no current counter never
                // inherits the Counter built for the row before it.
                Counter _tmpCounter = null;
                // Example: goal 3 with no current counter and goal 7 with counter 12 both pass the
                // Stopped filter. Goal 3's row has every cc_ column NULL, so it gets counter null.
                // Goal 7 gets a Counter with id 12, and both items go into the list.
                if (!(_cursor.isNull(_cursorIndexOfIdCC) && _cursor.isNull(_cursorIndexOfGoalIdCC) && _cursor.isNull(_cursorIndexOfStartDateCC) && _cursor.isNull(_cursorIndexOfEndDateCC) && _cursor.isNull(_cursorIndexOfTimeMSCC) && _cursor.isNull(_cursorIndexOfManualInsertCC) && _cursor.isNull(_cursorIndexOfCommentCC))) {
                    final Date _tmp_5;
                    final String _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfStartDateCC)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getString(_cursorIndexOfStartDateCC);
                    }
                    _tmp_5 = this.dateConverter.toDate(_tmp_6);
                    _tmpCounter = new Counter(_tmp_5);
                    final int _tmpIdCC;
                    _tmpIdCC = _cursor.getInt(_cursorIndexOfIdCC);
                    _tmpCounter.id = _tmpIdCC;
                    final Integer _tmpGoalIdCC;
                    if (_cursor.isNull(_cursorIndexOfGoalIdCC)) {
                        _tmpGoalIdCC = null;
                    } else {
                        _tmpGoalIdCC = _cursor.getInt(_cursorIndexOfGoalIdCC);
                    }
                    _tmpCounter.goalId = _tmpGoalIdCC;
                    final Date _tmp_7;
                    final String _tmp_8;
                    if (_cursor.isNull(_cursorIndexOfEndDateCC)) {
                        _tmp_8 = null;
                    } else {
                        _tmp_8 = _cursor.getString(_cursorIndexOfEndDateCC);
                    }
                    _tmp_7 = this.dateConverter.toDate(_tmp_8);
                    _tmpCounter.endDate = _tmp_7;
                    final long _tmpTimeMSCC;
                    _tmpTimeMSCC = _cursor.getLong(_cursorIndexOfTimeMSCC);
                    // Each matched counter's CounterMS goes to duration. For goal 7's counter 12
                    // with a stored 5400000, that item's counter.duration is 5400000.
                    _tmpCounter.duration = _tmpTimeMSCC;
                    final boolean _tmpManualInsert;
                    final int _tmp_9;
                    _tmp_9 = _cursor.getInt(_cursorIndexOfManualInsertCC);
                    _tmpManualInsert = _tmp_9 != 0;
                    _tmpCounter.manualInsert = _tmpManualInsert;
                    final String _tmpComment;
                    if (_cursor.isNull(_cursorIndexOfCommentCC)) {
                        _tmpComment = null;
                    } else {
                        _tmpComment = _cursor.getString(_cursorIndexOfCommentCC);
                    }
                    _tmpCounter.comment = _tmpComment;
                }
                // A new pair is created per row, so no item object is shared between positions in
                // the list.
                _item = new GoalWithCounter();
                _item.goal = _tmpGoal;
                _item.counter = _tmpCounter;
                // Rows are appended in cursor order, so the list keeps the ORDER BY sequence. With
                // the three rows from the example above the query, index 0 holds goal 7, index 1
                // goal 9 and index 2 goal 3.
                _result.add(_item);
            }
            // The list is returned as is, and this method keeps no reference to it after
            // returning.
            return _result;
        } finally {
            // The cursor is closed only after the loop has finished, so every row has been mapped
            // by the time the list is returned.
            _cursor.close();
            // This runs on both the return path and the exception path, with the cursor closed
            // first.
            sql.release();
        }
    }

    /**
     * Gets the goals that have a current counter
     * @return Items
     */
    @Override
    public List<GoalWithCounter> getRunningGoals() {
        // The INNER JOIN drops every goal whose CurrentCounterId is null or matches no Counter
        // row, so every item returned has a non-null counter. This query has no Stopped
        // filter either.
        final var sql = RoomSQLiteQuery.acquire("SELECT g.*, cc.Id AS cc_Id, cc.GoalId AS cc_GoalId, cc.StartDate AS cc_StartDate, cc.EndDate AS cc_EndDate, cc.CounterMS AS cc_CounterMS, cc.ManualInsert AS cc_ManualInsert, cc.Comment AS cc_Comment FROM Goal g INNER JOIN Counter cc ON g.CurrentCounterId = cc.Id ORDER BY g.Favorite DESC, g.`Order` ASC, g.Id ASC", 0);
        // This is the same check as in the other direct methods, made once before the cursor
        // opens.
        this.database.assertNotSuspendingTransaction();
        final var _cursor = this.database.query(sql);
        try {
            // These are the same 21 lookups. The Goal and Counter columns keep the same result
            // names under an INNER JOIN, so the mapping below is unchanged.
            final var _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final var _cursorIndexOfCurrentCounterId = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrentCounterId");
            final var _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
            final var _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
            final var _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
            final var _cursorIndexOfInitialHours = CursorUtil.getColumnIndexOrThrow(_cursor, "InitialHours");
            final var _cursorIndexOfTimeMS = CursorUtil.getColumnIndexOrThrow(_cursor, "CounterMS");
            final var _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
            final var _cursorIndexOfIsFavorited = CursorUtil.getColumnIndexOrThrow(_cursor, "Favorite");
            final var _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "Archived");
            final var _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "Order");
            final var _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "Paused");
            final var _cursorIndexOfIsStopped = CursorUtil.getColumnIndexOrThrow(_cursor, "Stopped");
            final var _cursorIndexOfLastMilestoneNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LastMilestoneNotificationDate");
            final var _cursorIndexOfIdCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_Id");
            final var _cursorIndexOfGoalIdCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_GoalId");
            final var _cursorIndexOfStartDateCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_StartDate");
            final var _cursorIndexOfEndDateCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_EndDate");
            final var _cursorIndexOfTimeMSCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_CounterMS");
            final var _cursorIndexOfManualInsertCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_ManualInsert");
            final var _cursorIndexOfCommentCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_Comment");
            // The capacity is taken from the row count. A goal set with no current counters gives
            // an empty list.
            final List<GoalWithCounter> _result = new ArrayList<>(_cursor.getCount());
            // This walks every joined row. Take goal 3 with no current counter, goal 7 with
            // counter 12, and goal 8 whose CurrentCounterId is 40 while no Counter row 40 exists.
            // The INNER JOIN leaves only goal 7's row, so the loop runs once and the list has one
            // item, whereas getActiveGoals would return all three if none is stopped.
            while (_cursor.moveToNext()) {
                final GoalWithCounter _item;
                Goal _tmpGoal = null;
                if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCurrentCounterId) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfInitialHours) && _cursor.isNull(_cursorIndexOfTimeMS) && _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfIsFavorited) && _cursor.isNull(_cursorIndexOfIsArchived) && _cursor.isNull(_cursorIndexOfOrder) && _cursor.isNull(_cursorIndexOfIsPaused) && _cursor.isNull(_cursorIndexOfIsStopped) && _cursor.isNull(_cursorIndexOfLastMilestoneNotificationDate))) {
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
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfCreationDate);
                    }
                    final Date _tmpCreationDate = this.dateConverter.toDate(_tmp);
                    final int _tmpOrder;
                    _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                    // The goal is built exactly as in the other methods. Here its CurrentCounterId
                    // is never null, since the join keeps only rows where that column equals a
                    // Counter Id.
                    _tmpGoal = new Goal(_tmpCategoryId,_tmpCurrentCounterId,_tmpInitialHours,_tmpTitle,_tmpDescription,_tmpCreationDate,_tmpOrder);
                    final int _tmpId;
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                    _tmpGoal.id = _tmpId;
                    final long _tmpTimeMS;
                    _tmpTimeMS = _cursor.getLong(_cursorIndexOfTimeMS);
                    _tmpGoal.counterMillis = _tmpTimeMS;
                    final boolean _tmpIsFavorited;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorited);
                    _tmpIsFavorited = _tmp_1 != 0;
                    _tmpGoal.favorite = _tmpIsFavorited;
                    final boolean _tmpArchived;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsArchived);
                    _tmpArchived = _tmp_2 != 0;
                    _tmpGoal.archived = _tmpArchived;
                    final boolean _tmpPaused;
                    final int _tmp_3;
                    _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaused);
                    _tmpPaused = _tmp_3 != 0;
                    _tmpGoal.paused = _tmpPaused;
                    final boolean _tmpStopped;
                    final int _tmp_4;
                    _tmp_4 = _cursor.getInt(_cursorIndexOfIsStopped);
                    _tmpStopped = _tmp_4 != 0;
                    // No WHERE clause filters Stopped here, so a stopped goal that still has a
                    // current counter appears in this list with stopped true.
                    _tmpGoal.stopped = _tmpStopped;
                    final int _tmpLastMilestoneNotificationDate;
                    _tmpLastMilestoneNotificationDate = _cursor.getInt(_cursorIndexOfLastMilestoneNotificationDate);
                    _tmpGoal.lastMilestoneHours = _tmpLastMilestoneNotificationDate;
                }
                Counter _tmpCounter = null;
                // This test always passes here. The join condition requires cc.Id to equal a
                // non-null CurrentCounterId, so cc_Id is never null.
                if (!(_cursor.isNull(_cursorIndexOfIdCC) && _cursor.isNull(_cursorIndexOfGoalIdCC) && _cursor.isNull(_cursorIndexOfStartDateCC) && _cursor.isNull(_cursorIndexOfEndDateCC) && _cursor.isNull(_cursorIndexOfTimeMSCC) && _cursor.isNull(_cursorIndexOfManualInsertCC) && _cursor.isNull(_cursorIndexOfCommentCC))) {
                    final Date _tmp_5;
                    final String _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfStartDateCC)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getString(_cursorIndexOfStartDateCC);
                    }
                    _tmp_5 = this.dateConverter.toDate(_tmp_6);
                    // Nothing in the query tests EndDate, so a matched counter that already has an
                    // EndDate stored is still returned, carrying that date in endDate below.
                    _tmpCounter = new Counter(_tmp_5);
                    final int _tmpIdCC;
                    _tmpIdCC = _cursor.getInt(_cursorIndexOfIdCC);
                    _tmpCounter.id = _tmpIdCC;
                    final Integer _tmpGoalIdCC;
                    if (_cursor.isNull(_cursorIndexOfGoalIdCC)) {
                        _tmpGoalIdCC = null;
                    } else {
                        _tmpGoalIdCC = _cursor.getInt(_cursorIndexOfGoalIdCC);
                    }
                    // goalId is read from the counter row itself. The join matched on the goal's
                    // CurrentCounterId, not on this column, so nothing here makes goalId equal to
                    // the goal's id.
                    _tmpCounter.goalId = _tmpGoalIdCC;
                    final Date _tmp_7;
                    final String _tmp_8;
                    if (_cursor.isNull(_cursorIndexOfEndDateCC)) {
                        _tmp_8 = null;
                    } else {
                        _tmp_8 = _cursor.getString(_cursorIndexOfEndDateCC);
                    }
                    _tmp_7 = this.dateConverter.toDate(_tmp_8);
                    _tmpCounter.endDate = _tmp_7;
                    final long _tmpTimeMSCC;
                    _tmpTimeMSCC = _cursor.getLong(_cursorIndexOfTimeMSCC);
                    _tmpCounter.duration = _tmpTimeMSCC;
                    final boolean _tmpManualInsert;
                    final int _tmp_9;
                    _tmp_9 = _cursor.getInt(_cursorIndexOfManualInsertCC);
                    _tmpManualInsert = _tmp_9 != 0;
                    _tmpCounter.manualInsert = _tmpManualInsert;
                    final String _tmpComment;
                    if (_cursor.isNull(_cursorIndexOfCommentCC)) {
                        _tmpComment = null;
                    } else {
                        _tmpComment = _cursor.getString(_cursorIndexOfCommentCC);
                    }
                    _tmpCounter.comment = _tmpComment;
                }
                _item = new GoalWithCounter();
                _item.goal = _tmpGoal;
                // This is never null in this method, because of the INNER JOIN.
                _item.counter = _tmpCounter;
                _result.add(_item);
            }
            // The list follows the same favorite, order and Id sequence as getActiveGoals. It can
            // hold stopped goals, though, and it leaves out every goal without a matching counter.
            return _result;
        } finally {
            _cursor.close();
            // This runs on both the return path and the exception path, with the cursor closed
            // first.
            sql.release();
        }
    }

    /**
     * Gets all goals as live data that follows changes to the Goal and Counter tables
     * @return Items
     */
    @Override
    public LiveData<List<GoalWithCounter>> getGoalsLiveData() {
        // This query has no Stopped filter, unlike getActiveGoals, so stopped goals are included. It
        // uses the same favorite, order and Id ordering.
        final var sql = RoomSQLiteQuery.acquire("SELECT g.*, cc.Id AS cc_Id, cc.GoalId AS cc_GoalId, cc.StartDate AS cc_StartDate, cc.EndDate AS cc_EndDate, cc.CounterMS AS cc_CounterMS, cc.ManualInsert AS cc_ManualInsert, cc.Comment AS cc_Comment FROM Goal g LEFT JOIN Counter cc ON g.CurrentCounterId = cc.Id ORDER BY g.Favorite DESC, g.`Order` ASC, g.Id ASC", 0);
        // call() may run more than once over the same query object, so it must not change any
        // state it would need on a later run. The table array names Goal and Counter, the two
        // tables the SQL reads. If the query starts reading another table, add that table's name
        // here.
        return this.database.getInvalidationTracker().createLiveData(new String[]{ "Goal","Counter" }, new Callable<List<GoalWithCounter>>() {
            // call() runs each time Room's live data computes a fresh value, which can happen many
            // times over the life of the returned object. Each run maps the whole result again
            // from the first row.
            @Override
            public List<GoalWithCounter> call() throws Exception {
                // Each run opens a new cursor over the shared query object, so every recompute
                // reads both tables afresh rather than patching the previous list. Unlike the four
                // direct methods, call() makes no assertNotSuspendingTransaction check before
                // querying. It binds nothing either, since the SQL has no placeholder.
                final var _cursor = GoalWithCounterDaoImpl.this.database.query(sql);
                try {
                    // The 21 indexes are resolved again on every run, because each run has its own
                    // cursor.
                    final var _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
                    final var _cursorIndexOfCurrentCounterId = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrentCounterId");
                    final var _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "CategoryId");
                    final var _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
                    final var _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
                    final var _cursorIndexOfInitialHours = CursorUtil.getColumnIndexOrThrow(_cursor, "InitialHours");
                    final var _cursorIndexOfTimeMS = CursorUtil.getColumnIndexOrThrow(_cursor, "CounterMS");
                    final var _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
                    final var _cursorIndexOfIsFavorited = CursorUtil.getColumnIndexOrThrow(_cursor, "Favorite");
                    final var _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "Archived");
                    final var _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "Order");
                    final var _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "Paused");
                    final var _cursorIndexOfIsStopped = CursorUtil.getColumnIndexOrThrow(_cursor, "Stopped");
                    final var _cursorIndexOfLastMilestoneNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LastMilestoneNotificationDate");
                    final var _cursorIndexOfIdCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_Id");
                    final var _cursorIndexOfGoalIdCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_GoalId");
                    final var _cursorIndexOfStartDateCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_StartDate");
                    final var _cursorIndexOfEndDateCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_EndDate");
                    final var _cursorIndexOfTimeMSCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_CounterMS");
                    final var _cursorIndexOfManualInsertCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_ManualInsert");
                    final var _cursorIndexOfCommentCC = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_Comment");
                    // Each run builds a fresh list, so a list handed out earlier is never modified
                    // afterwards.
                    final List<GoalWithCounter> _result = new ArrayList<>(_cursor.getCount());
                    // Each run's cursor starts before the first row, since every run uses a new
                    // one. For an empty Goal table the loop body never runs.
                    while (_cursor.moveToNext()) {
                        final GoalWithCounter _item;
                        // This is reset per row, exactly as in the direct list methods.
                        Goal _tmpGoal = null;
                        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfCurrentCounterId) && _cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfInitialHours) && _cursor.isNull(_cursorIndexOfTimeMS) && _cursor.isNull(_cursorIndexOfCreationDate) && _cursor.isNull(_cursorIndexOfIsFavorited) && _cursor.isNull(_cursorIndexOfIsArchived) && _cursor.isNull(_cursorIndexOfOrder) && _cursor.isNull(_cursorIndexOfIsPaused) && _cursor.isNull(_cursorIndexOfIsStopped) && _cursor.isNull(_cursorIndexOfLastMilestoneNotificationDate))) {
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
                            final String _tmp;
                            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getString(_cursorIndexOfCreationDate);
                            }
                            // Inside the anonymous Callable the converter and the database are
                            // reached through GoalWithCounterDaoImpl.this, so every run uses the
                            // instances the DAO was built with.
                            final Date _tmpCreationDate = GoalWithCounterDaoImpl.this.dateConverter.toDate(_tmp);
                            final int _tmpOrder;
                            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                            _tmpGoal = new Goal(_tmpCategoryId,_tmpCurrentCounterId,_tmpInitialHours,_tmpTitle,_tmpDescription,_tmpCreationDate,_tmpOrder);
                            final int _tmpId;
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                            _tmpGoal.id = _tmpId;
                            final long _tmpTimeMS;
                            _tmpTimeMS = _cursor.getLong(_cursorIndexOfTimeMS);
                            _tmpGoal.counterMillis = _tmpTimeMS;
                            final boolean _tmpIsFavorited;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorited);
                            _tmpIsFavorited = _tmp_1 != 0;
                            _tmpGoal.favorite = _tmpIsFavorited;
                            final boolean _tmpArchived;
                            final int _tmp_2;
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIsArchived);
                            _tmpArchived = _tmp_2 != 0;
                            _tmpGoal.archived = _tmpArchived;
                            final boolean _tmpPaused;
                            final int _tmp_3;
                            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaused);
                            _tmpPaused = _tmp_3 != 0;
                            _tmpGoal.paused = _tmpPaused;
                            final boolean _tmpStopped;
                            final int _tmp_4;
                            _tmp_4 = _cursor.getInt(_cursorIndexOfIsStopped);
                            _tmpStopped = _tmp_4 != 0;
                            // Stopped goals are not filtered out, so unlike in getActiveGoals this
                            // flag can be true for items in the emitted list.
                            _tmpGoal.stopped = _tmpStopped;
                            final int _tmpLastMilestoneNotificationDate;
                            _tmpLastMilestoneNotificationDate = _cursor.getInt(_cursorIndexOfLastMilestoneNotificationDate);
                            _tmpGoal.lastMilestoneHours = _tmpLastMilestoneNotificationDate;
                        }
                        Counter _tmpCounter = null;
                        // This is the same counter test as elsewhere: a goal with counter 12 gets
                        // a Counter with id 12, and a goal with no current counter gets null.
                        if (!(_cursor.isNull(_cursorIndexOfIdCC) && _cursor.isNull(_cursorIndexOfGoalIdCC) && _cursor.isNull(_cursorIndexOfStartDateCC) && _cursor.isNull(_cursorIndexOfEndDateCC) && _cursor.isNull(_cursorIndexOfTimeMSCC) && _cursor.isNull(_cursorIndexOfManualInsertCC) && _cursor.isNull(_cursorIndexOfCommentCC))) {
                            final Date _tmp_5;
                            final String _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfStartDateCC)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getString(_cursorIndexOfStartDateCC);
                            }
                            _tmp_5 = GoalWithCounterDaoImpl.this.dateConverter.toDate(_tmp_6);
                            _tmpCounter = new Counter(_tmp_5);
                            final int _tmpIdCC;
                            _tmpIdCC = _cursor.getInt(_cursorIndexOfIdCC);
                            _tmpCounter.id = _tmpIdCC;
                            final Integer _tmpGoalIdCC;
                            if (_cursor.isNull(_cursorIndexOfGoalIdCC)) {
                                _tmpGoalIdCC = null;
                            } else {
                                _tmpGoalIdCC = _cursor.getInt(_cursorIndexOfGoalIdCC);
                            }
                            _tmpCounter.goalId = _tmpGoalIdCC;
                            final Date _tmp_7;
                            final String _tmp_8;
                            if (_cursor.isNull(_cursorIndexOfEndDateCC)) {
                                _tmp_8 = null;
                            } else {
                                _tmp_8 = _cursor.getString(_cursorIndexOfEndDateCC);
                            }
                            _tmp_7 = GoalWithCounterDaoImpl.this.dateConverter.toDate(_tmp_8);
                            _tmpCounter.endDate = _tmp_7;
                            final long _tmpTimeMSCC;
                            _tmpTimeMSCC = _cursor.getLong(_cursorIndexOfTimeMSCC);
                            // For a counter in the emitted list, duration holds the CounterMS the
                            // row stored when this run read it. The list is rebuilt when Room
                            // reports a change to Goal or Counter, not as time passes.
                            _tmpCounter.duration = _tmpTimeMSCC;
                            final boolean _tmpManualInsert;
                            final int _tmp_9;
                            _tmp_9 = _cursor.getInt(_cursorIndexOfManualInsertCC);
                            _tmpManualInsert = _tmp_9 != 0;
                            _tmpCounter.manualInsert = _tmpManualInsert;
                            final String _tmpComment;
                            if (_cursor.isNull(_cursorIndexOfCommentCC)) {
                                _tmpComment = null;
                            } else {
                                _tmpComment = _cursor.getString(_cursorIndexOfCommentCC);
                            }
                            _tmpCounter.comment = _tmpComment;
                        }
                        _item = new GoalWithCounter();
                        _item.goal = _tmpGoal;
                        _item.counter = _tmpCounter;
                        // Items are appended in query order, so observers see rows with the higher
                        // Favorite value first, then ascending Order, then ascending Id.
                        _result.add(_item);
                    }
                    // This list is what call() hands back to the live data. An empty Goal table
                    // gives an empty list rather than null, so observers never receive null from
                    // this callable.
                    return _result;
                } finally {
                    // Only the cursor is closed here. The query object has to outlive each run.
                    _cursor.close();
                }
            }

            // The query object is built once, outside call(), and reused each time call() runs.
            // For that reason call() never passes it to i() the way the other methods do in their
            // finally blocks. That step is deferred to finalize, which runs only when this
            // callable itself is collected.
            @Override
            public final void finalize() {
                // Once released, the query object can be handed out again by Room's pool for
                // another query, so this call belongs only at the end of the callable's life,
                // after its last run.
                sql.release();
            }
        });
    }

    // endregion
}
