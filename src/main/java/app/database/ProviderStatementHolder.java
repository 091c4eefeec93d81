package app.database;

/**
 * Holds a delegate of the same type that ProviderHolder carries.
 */
public final class ProviderStatementHolder implements i1.h_2 {

    public l_2.c_2 delegate;
}
