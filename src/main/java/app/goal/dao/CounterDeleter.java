/*
 * Delete adapter for Counter: it removes the one row whose Id equals the Counter's id and ignores
 * every other field.
 */
package app.goal.dao;

import androidx.room.RoomDatabase;
import app.database.EntityInsertionAdapter;
import app.model.Counter;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CounterDeleter extends EntityInsertionAdapter {
    public CounterDeleter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `Counter` WHERE `Id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object o) {
        // The cast throws ClassCastException for any argument that is not a Counter.
        statement.bindLong(1, ((Counter) o).id);
    }
}
