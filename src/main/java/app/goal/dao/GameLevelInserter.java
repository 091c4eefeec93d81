/*
 * Binds one GameLevel to an INSERT OR REPLACE of its Id, Name and HoursCount;
 * GameLevelDaoImpl.insertAll uses it for each level.
 */
package app.goal.dao;

import androidx.room.RoomDatabase;
import app.database.EntityInsertionAdapter;
import app.model.GameLevel;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class GameLevelInserter extends EntityInsertionAdapter {
    public GameLevelInserter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `GameLevel` (`Id`,`Name`,`HoursCount`) VALUES (?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object o) {
        final GameLevel value = (GameLevel) o;
        // The id is bound as given, so a level whose Id already exists replaces that row instead
        // of making an error.
        statement.bindLong(1, value.id);
        if (value.name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.name);
        }
        // hoursCount is stored as a long.
        statement.bindLong(3, value.hoursCount);
    }
}
