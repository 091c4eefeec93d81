package app.database;

/**
 * Carries the delegate that the kind 0 branches call a() on.
 */
public final class ProviderHolder implements i1.c_2 {

    public l_2.c_2 delegate;
}
