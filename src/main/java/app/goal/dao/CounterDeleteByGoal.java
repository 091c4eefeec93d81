package app.goal.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CounterDeleteByGoal extends SharedSQLiteStatement {
    public CounterDeleteByGoal(final RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Takes no argument: removes every counter left without a goal.
        return "DELETE FROM Counter WHERE GoalId IS NULL";
    }
}
