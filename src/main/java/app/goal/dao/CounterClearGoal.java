package app.goal.dao;

import app.database.Database;
import app.database.SharedStatement;

public final class CounterClearGoal extends SharedStatement {
    public CounterClearGoal(final Database database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Keeps a goal's counters but clears their GoalId.
        return "UPDATE Counter SET GoalId = NULL WHERE GoalId =?";
    }
}
