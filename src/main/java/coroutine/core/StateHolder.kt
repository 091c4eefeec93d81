package coroutine.core

import kotlinx.coroutines.internal.LockFreeLinkedListHead

/**
 * A simple interface to describe a state-full object that encapsulates a [LockFreeLinkedListHead].
 */
internal interface StateHolder {
    val isActive: Boolean
    /**
     * Nullable, so a holder may exist with no LockFreeLinkedListHead attached.
     */
    val nodeList: LockFreeLinkedListHead?
}
