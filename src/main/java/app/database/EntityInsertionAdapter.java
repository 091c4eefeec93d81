/*
 * Executes one shared Room statement per call, with subclasses supplying bind to fill the
 * statement from an entity. handle runs a single update or delete and returns the affected row
 * count. insertAndReturnIdsList reuses one acquired statement for a whole collection and returns
 * the inserted row ids in iteration order. Both acquire before use and release in finally.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class EntityInsertionAdapter extends SharedSQLiteStatement {

    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    /**
     * Called for each entity on the same reused statement, immediately before it is executed.
     */
    public abstract void bind(SupportSQLiteStatement statement, Object entity);

    public final int handle(Object entity) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, entity);
            return statement.executeUpdateDelete();
        } finally {
            // The statement is handed back through release in finally, so it is released even when bind
            // or execution throws.
            release(statement);
        }
    }

    public final List insertAndReturnIdsList(Collection entities) {
        SupportSQLiteStatement statement = acquire();
        try {
            // Capacity is preset to the collection size, and an empty collection returns an empty
            // list without executing anything.
            List result = new ArrayList(entities.size());
            int i = 0;
            for (Object entity : entities) {
                bind(statement, entity);
                // executeInsert returns the new row id, and SupportSQLiteStatement reports -1 when
                // no row was inserted.
                long id = statement.executeInsert();
                // Each id is stored as a boxed Long at its entity's position, so three entities
                // give a three-element list in the same order.
                result.add(i, id);
                i++;
            }
            return result;
        } finally {
            release(statement);
        }
    }
}
