package app.goal.dao;

import app.database.Database;
import app.database.EntityAdapter;
import app.model.TabSlot;

import sqlite.CompiledStatement;

public final class GameLevelInserter extends EntityAdapter {
    public GameLevelInserter(Database database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR REPLACE makes an insert with an existing Id overwrite that row.
        return "INSERT OR REPLACE INTO `GameLevel` (`Id`,`Name`,`HoursCount`) VALUES (?,?,?)";
    }

    @Override
    public final void bind(CompiledStatement statement, Object o) {
        final TabSlot value = (TabSlot) o;
        statement.bindLong(1, value.id);
        if (value.label == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.label);
        }
        // position is written to HoursCount, the column GameLevelDaoImpl reads back as position.
        statement.bindLong(3, value.position);
    }
}
