/*
 * Binds one GoalType to an INSERT OR REPLACE of its Id, Name and Color; GoalTypeDaoImpl.insertAll
 * uses it for each goal type.
 */
package app.goal.dao;

import androidx.room.RoomDatabase;
import app.database.EntityInsertionAdapter;
import app.model.GoalType;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class GoalTypeInserter extends EntityInsertionAdapter {
    public GoalTypeInserter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `GoalType` (`Id`,`Name`,`Color`) VALUES (?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object o) {
        final GoalType value = (GoalType) o;
        // The id is bound as given, so a goal type whose Id already exists replaces that row
        // instead of making an error.
        statement.bindLong(1, value.id);
        if (value.name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.name);
        }
        // A null color is stored as SQL NULL, and the reader turns it back into a null color.
        if (value.color == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.color);
        }
    }
}
