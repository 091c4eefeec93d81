package coroutine.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * foldCopies copies these when the right side lacks them, and uses restoreContext when both sides
 * have them.
 */
internal interface ThreadLocalElement<S> : ThreadContextElement<S> {
    /**
     * Creates a copy of `this` thread local element.
     */
    fun copy(): ThreadLocalElement<S>

    /**
     * Returns the context that takes the place of this element when the element
     * is present in both contexts being combined.
     * [overwritingElement] is the other context's element, merged into the result.
     */
    fun restoreContext(overwritingElement: CoroutineContext.Element): CoroutineContext
}
