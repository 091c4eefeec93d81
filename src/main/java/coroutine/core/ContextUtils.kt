package coroutine.core

import app.util2.Pair
import coroutine.context.Continuation
import coroutine.context.ContinuationInterceptor
import coroutine.context.EmptyContext
import coroutine.context.ScriptScope
import coroutine.dispatch.Dispatchers
import coroutine.stack.CoroutineStackFrame

/**
 * Combines [left] and [right] with the plus operator, except that [ThreadLocalElement]s
 * are copied or merged instead of simply being overridden.
 */
fun foldCopies(left: ScriptScope, right: ScriptScope, appendContext: Boolean): ScriptScope {
    val hasElementsLeft = left.hasCopyableElements()
    val hasElementsRight = right.hasCopyableElements()
    // fast path when nothing is copyable
    if (!hasElementsLeft && !hasElementsRight) return left + right
    // Each ThreadLocalElement matched on the left is removed from here, so the second fold sees
    // only what the left lacked.
    var rightRemoved = right
    val leftResult = left.fold(EmptyContext) { result, element ->
        when {
            // Not a ThreadLocalElement: keep it as is
            element !is ThreadLocalElement<*> -> result + element
            // Missing on the right: copy it if requested
            rightRemoved[element.key] == null -> result + with(element) { if (appendContext) element.copy() else element }
            // Present on both sides: drop it from the right and use the element's replacement context
            else -> {
                rightRemoved = rightRemoved.minusKey(element.key)
                val elementResult = element.restoreContext()
                result + elementResult
            }
        }
    }
    // With nothing copyable on the right, its remainder is appended unchanged. Otherwise every
    // ThreadLocalElement left on the right is copied, whatever appendContext says.
    val leftRightResult = if (hasElementsRight) {
        rightRemoved.fold(EmptyContext) { result, element ->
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
fun ScriptScopeOwner.newCoroutineContext(context: ScriptScope): ScriptScope {
    // appendContext is true, so scope elements missing from context are copied rather than shared
    // with the new coroutine.
    val combined = foldCopies(coroutineContext, context, true)
    // The identity check avoids adding Default to itself. Any context without an interceptor gets
    // Default.
    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor.Key] == null)
        combined + Dispatchers.Default else combined
}

/**
 * Looks up the caller frames for an [UndispatchedCoroutine] and stores [context] and [oldValue] in it.
 */
fun Continuation<*>.updateUndispatchedCompletion(context: ScriptScope, oldValue: Any?): UndispatchedCoroutine<*>? {
    // Only stack frames can walk their callers, and only contexts carrying UndispatchedMarker are
    // handled. Anything else yields null.
    if (this !is CoroutineStackFrame) return null
    if (context[UndispatchedMarker] == null) return null
    var frame: CoroutineStackFrame = this
    var completion: UndispatchedCoroutine<*>? = null
    // Stops at a DispatchedCoroutine, at the end of the caller chain or at the first UndispatchedCoroutine
    while (frame !is DispatchedCoroutine<*>) {
        frame = frame.callerFrame ?: break
        if (frame is UndispatchedCoroutine<*>) {
            completion = frame
            break
        }
    }
    // Stores the context and old value on the coroutine that was found. With no match nothing is
    // written and null is returned.
    if (completion != null) {
        completion.threadStateToRestore.set(Pair(context, oldValue))
    }
    return completion
}

/**
 * True if any element is a ThreadLocalElement, and false for an empty scope. The fold visits every
 * element without stopping early.
 */
fun ScriptScope.hasCopyableElements(): Boolean {
    return fold(false) { result, element -> result || element is ThreadLocalElement<*> }
}
