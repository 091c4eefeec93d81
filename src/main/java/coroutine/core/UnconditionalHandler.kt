/*
 * Unlike OnceThrowableHandler, this keeps no state, so invoke and handleThrowable run the wrapped
 * handler on each call, repeated calls included.
 */
package coroutine.core

import app.functions.UnaryFunction
import kotlin.Unit

/**
 * [ThrowableHandler] that passes every invocation on to [handler].
 */
internal class UnconditionalHandler(
    private val handler: UnaryFunction<Throwable?, Unit>,
) : ThrowableHandler() {
    override fun invoke(cause: Throwable?): Unit {
        handleThrowable(cause)

        return Unit
    }

    override fun handleThrowable(cause: Throwable?) {
        handler(cause)
    }
}
