package coroutine.core

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Combines [left] and [right] with the plus operator, except that [ThreadLocalElement]s
 * are copied or merged instead of simply being overridden.
 */
fun foldCopies(left: CoroutineContext, right: CoroutineContext, appendContext: Boolean): CoroutineContext {
    val hasElementsLeft = left.hasCopyableElements()
    val hasElementsRight = right.hasCopyableElements()
    // fast path when nothing is copyable
    if (!hasElementsLeft && !hasElementsRight) return left + right
    // Each ThreadLocalElement matched on the left is removed from here, so the second fold sees
    // only what the left lacked.
    var rightRemoved = right
    val leftResult = left.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
        when {
            // Not a ThreadLocalElement: keep it as is
            element !is ThreadLocalElement<*> -> result + element
            // Missing on the right: copy it if requested
            rightRemoved[element.key] == null -> result + with(element) { if (appendContext) element.copy() else element }
            // Present on both sides: drop it from the right and use the element's replacement context
            // merged with the right one
            else -> {
                val newElement = rightRemoved[element.key]!!
                rightRemoved = rightRemoved.minusKey(element.key)
                val elementResult = element.restoreContext(newElement)
                result + elementResult
            }
        }
    }
    // With nothing copyable on the right, its remainder is appended unchanged. Otherwise every
    // ThreadLocalElement left on the right is copied, whatever appendContext says.
    val leftRightResult = if (hasElementsRight) {
        rightRemoved.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
            when {
                element !is ThreadLocalElement<*> -> result + element
                else -> result + element.copy()
            }
        }
    } else rightRemoved
    // The right-hand remainder is added after the left result.
    return leftResult + leftRightResult
}

/**
 * Creates the context for a new coroutine, adding [Dispatchers.Default] when it has no interceptor.
 */
fun CoroutineScope.newCoroutineContext(context: CoroutineContext): CoroutineContext {
    // appendContext is true, so scope elements missing from context are copied rather than shared
    // with the new coroutine.
    val combined = foldCopies(coroutineContext, context, true)
    // The identity check avoids adding Default to itself. Any context without an interceptor gets
    // Default.
    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor.Key] == null)
        combined + Dispatchers.Default else combined
}

/**
 * True if any element is a ThreadLocalElement, and false for an empty scope. The fold visits every
 * element without stopping early.
 */
fun CoroutineContext.hasCopyableElements(): Boolean {
    return fold(false) { result, element -> result || element is ThreadLocalElement<*> }
}
