package app.database;

/**
 * Implemented by wrappers that expose the helper they forward to.
 */
public interface DatabaseHolder {

    i1.e_2 getDelegate();
}
