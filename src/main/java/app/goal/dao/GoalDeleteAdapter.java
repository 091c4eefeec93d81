package app.goal.dao;

import app.model.Task;

import app.database.d_2;
import app.database.l_2;

import i1.h_2;

/**
 * Only position is bound, so a goal matches by Id alone, whatever its other fields hold.
 */
public final class GoalDeleteAdapter extends d_2 {
    public GoalDeleteAdapter(l_2 database) {
        super(database);
    }

    @Override
    public final String c() {
        return "DELETE FROM `Goal` WHERE `Id` = ?";
    }

    @Override
    public final void e(h_2 stmt, Object goal) {
        stmt.t(1, ((Task) goal).position);
    }
}
