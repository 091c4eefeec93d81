package app.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class EntityInsertionAdapter extends s_2 {

    public EntityInsertionAdapter(l_2 database) {
        super(database);
    }

    public abstract void bind(i1.h_2 statement, Object entity);

    public final int insertAndReturnId(Object entity) {
        i1.h_2 statement = a();
        try {
            bind(statement, entity);
            return statement.x();
        } finally {
            // The statement is handed back through d in finally, so it is released even when bind
            // or execution throws.
            d(statement);
        }
    }

    public final List insertAndReturnIdsList(Collection entities) {
        i1.h_2 statement = a();
        try {
            List result = new ArrayList(entities.size());
            int i = 0;
            // One statement is rebound for each entity. Ids keep the iteration order, and an empty
            // collection gives an empty list.
            for (Object entity : entities) {
                bind(statement, entity);
                long id = statement.L();
                result.add(i, id);
                i++;
            }
            return result;
        } finally {
            d(statement);
        }
    }
}
