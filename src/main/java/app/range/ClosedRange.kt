package app.range

/**
 * A closed range of values of type `T`.
 */
public interface ClosedRange<T : Comparable<T>> {
    /**
     * The minimum value in the range.
     */
    public val start: T
    
    /**
     * The maximum value in the range (inclusive).
     */
    public val endInclusive: T
}
