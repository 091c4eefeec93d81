/*
 * Yields Ints from first by step, stopping after the value equal to last is returned.
 */
package app.range

public class IntProgressionIterator(first: Int, last: Int, step: Int) : IntIterator() {
	private val finalElement = last
	private var hasNext: Boolean = if (step > 0) first <= last else first >= last
	private val step = step
	/**
	 * When empty, next starts at last, so the first nextInt throws.
	 */
	private var next = if (hasNext) first else finalElement
	
	override fun hasNext(): Boolean = hasNext
	
	override fun nextInt(): Int {
		val value = next
		if (value == finalElement) {
			if (!hasNext) throw kotlin.NoSuchElementException()
			hasNext = false
		} else {
			next += step
		}
		return value
	}
}
