/*
 * Open helper that forwards database-name and write-ahead-logging calls to a wrapped
 * SupportSQLiteOpenHelper and forwards close to a separate DelegatingStatement. Through
 * DatabaseHolder it also returns the wrapped helper unchanged.
 */
package app.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.io.IOException;
import java.util.Objects;

public abstract class DelegatingOpenHelper implements SupportSQLiteOpenHelper, DatabaseHolder {

    /**
     * Must be assigned before getDatabaseName or setWriteAheadLoggingEnabled is called, because
     * both dereference it directly.
     */
    public SupportSQLiteOpenHelper delegate;
    public DelegatingStatement statement;

    @Override
    public final SupportSQLiteDatabase getWritableDatabase() {
        Objects.requireNonNull(this.statement);
        throw null;
    }

    @Override
    public final void close() {
        try {
            // The statement's close declares IOException. It is rethrown unchecked so this close
            // declares none.
            this.statement.close();
        } catch (IOException e) {
            throw sneakyRethrow(e);
        }
    }

    @Override
    public final SupportSQLiteOpenHelper getDelegate() {
        return this.delegate;
    }

    @Override
    public final String getDatabaseName() {
        return this.delegate.getDatabaseName();
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        this.delegate.setWriteAheadLoggingEnabled(enabled);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public abstract static class DelegatingStatement implements SupportSQLiteDatabase {
        @Override
        public final void close() throws IOException {
            throw null;
        }
    }
}
