/*
 * Extends ClosedRange with queries for an exclusive end and for emptiness.
 */
package app.range

public interface OpenEndRange<T : Comparable<T>> : ClosedRange<T> {
    
    public fun isEndExclusive(): Boolean
    public fun isEmpty(): Boolean
}
