package app.database;

import java.io.IOException;
import java.util.Objects;

/**
 * Forwards the database name and write-ahead-logging setting to delegate, so delegate must be set
 * before either call. close() acts on statement instead.
 */
public final class DelegatingOpenHelper implements i1.e_2, DatabaseHolder {

    public i1.e_2 delegate;
    public DelegatingStatement statement;

    @Override
    public final i1.c_2 K() {
        Objects.requireNonNull(this.statement);
        throw null;
    }

    @Override
    public final void close() {
        try {
            // An IOException from the statement is rethrown unchecked, because close() here
            // declares no checked exception.
            this.statement.close();
        } catch (IOException e) {
            throw sneakyRethrow(e);
        }
    }

    @Override
    public final i1.e_2 getDelegate() {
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

    public static final class DelegatingStatement implements i1.c_2 {
        @Override
        public final void close() throws IOException {
            throw null;
        }
    }
}
