package coroutine.core

import kotlinx.coroutines.internal.LockFreeLinkedListHead as NodeList

/**
 * A simple interface to describe a state-full object that encapsulates a [NodeList].
 */
internal interface StateHolder {
    val isActive: Boolean
    /**
     * Nullable, so a holder may exist with no NodeList attached.
     */
    val nodeList: NodeList?
}
