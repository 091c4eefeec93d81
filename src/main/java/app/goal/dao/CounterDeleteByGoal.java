package app.goal.dao;

import app.database.Database;
import app.database.SharedStatement;

public final class CounterDeleteByGoal extends SharedStatement {
    public CounterDeleteByGoal(final Database database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Takes no argument: removes every counter left without a goal.
        return "DELETE FROM Counter WHERE GoalId IS NULL";
    }
}
