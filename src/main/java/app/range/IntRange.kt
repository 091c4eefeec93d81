package app.range

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
	override val start: Int get() = first
	override val endInclusive: Int get() = last
	
	/**
	 * Checks if the specified [value] belongs to this range.
	 */
	public operator fun contains(value: Int): Boolean = first <= value && value <= last
	
	public override fun isEmpty(): Boolean = first > last
	
	/**
	 * All empty ranges are equal whatever their bounds, e.g. 5..1 equals 1..0, and all of them
	 * hash to -1.
	 */
	public override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() ||
		first == other.first && last == other.last)
	
	public override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first + last)
	
	public override fun toString(): String = "$first..$last"
	
	companion object {
		/** An empty range of values of type Int. */
		public val EMPTY: IntRange = IntRange(1, 0)
	}
}
