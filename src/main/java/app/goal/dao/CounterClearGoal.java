/*
 * Shared Room statement that sets GoalId to NULL on every Counter row of one goal, whose id the
 * caller binds at index 1.
 */
package app.goal.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CounterClearGoal extends SharedSQLiteStatement {
    public CounterClearGoal(final RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE Counter SET GoalId = NULL WHERE GoalId =?";
    }
}
