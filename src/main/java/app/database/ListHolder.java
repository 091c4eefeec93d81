package app.database;

import java.util.ArrayList;

/**
 * Exposes the list that ServiceRunnable kind 0 reads.
 */
public final class ListHolder implements i1.f_2 {

    public ArrayList list;
}
