package coroutine.core

import app.functions.UnaryFunction
import app.util2.UnitValue
import coroutine.internal.HandlerBase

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
