package app.goal.dao;

import app.model.Goal;

import app.database.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Only id is bound, so a goal matches by Id alone, whatever its other fields hold.
 */
public final class GoalDeleteAdapter extends EntityInsertionAdapter {
    public GoalDeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `Goal` WHERE `Id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object goal) {
        stmt.bindLong(1, ((Goal) goal).id);
    }
}
