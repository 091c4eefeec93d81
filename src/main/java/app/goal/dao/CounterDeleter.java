package app.goal.dao;

import app.database.Database;
import app.database.EntityAdapter;
import app.model.ScheduledItem;

import sqlite.CompiledStatement;

public final class CounterDeleter extends EntityAdapter {
    public CounterDeleter(Database database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Rows are matched by Id only; the item's other fields do not affect the delete.
        return "DELETE FROM `Counter` WHERE `Id` = ?";
    }

    @Override
    public final void bind(CompiledStatement statement, Object o) {
        statement.bindLong(1, ((ScheduledItem) o).id);
    }
}
