/*
 * Defines the base for completion handlers that are both lock-free linked list nodes and functions
 * of a nullable Throwable.
 */
@file:OptIn(InternalCoroutinesApi::class)

package coroutine.core

import app.functions.UnaryFunction
import kotlin.Unit
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode

abstract class ThrowableHandler : LockFreeLinkedListNode(),
    UnaryFunction<Throwable?, Unit> {
    /**
     * Invokes the handler.
     */
    abstract fun handleThrowable(cause: Throwable?)
}
