@file:OptIn(InternalCoroutinesApi::class)

package coroutine.core

import app.functions.UnaryFunction
import kotlin.Unit as UnitValue
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode as HandlerBase

/**
 * Callable as a plain function; the subclasses here forward invoke to handleThrowable.
 */
abstract class ThrowableHandler : HandlerBase(),
    UnaryFunction<Throwable?, UnitValue> {
    /**
     * Invokes the handler.
     */
    abstract fun handleThrowable(cause: Throwable?)
}
