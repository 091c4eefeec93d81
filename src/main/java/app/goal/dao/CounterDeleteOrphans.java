/*
 * Shared Room statement with no parameters that deletes every Counter row whose GoalId is NULL,
 * however the link was lost.
 */
package app.goal.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CounterDeleteOrphans extends SharedSQLiteStatement {
    public CounterDeleteOrphans(final RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM Counter WHERE GoalId IS NULL";
    }
}
