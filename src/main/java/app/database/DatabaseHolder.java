/*
 * Gives access to the SupportSQLiteOpenHelper that an implementer forwards its calls to.
 */
package app.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public interface DatabaseHolder {

    SupportSQLiteOpenHelper getDelegate();
}
