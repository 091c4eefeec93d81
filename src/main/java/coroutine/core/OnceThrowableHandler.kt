/*
 * Guards the wrapped handler with the volatile _invoked flag. The call whose compare-and-set moves
 * the flag from 0 to 1 runs the handler; any later or concurrent call sees 1 and returns without
 * running it.
 */
package coroutine.core

import app.functions.UnaryFunction
import kotlin.Unit
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Wrapper for throwable handler to ensure that it is invoked at most once
 */
internal class OnceThrowableHandler(
    private val handler: UnaryFunction<Throwable?, Unit>,
) : ThrowableHandler() {

    companion object {
        val invokedUpdater =
            AtomicIntegerFieldUpdater.newUpdater(OnceThrowableHandler::class.java, "_invoked")
    }

    @Suppress("UnusedDeclaration")
    @Volatile
    private var _invoked = 0

    override fun invoke(cause: Throwable?): Unit {
        handleThrowable(cause)

        return Unit
    }

    override fun handleThrowable(cause: Throwable?) {
        if (invokedUpdater.compareAndSet(this, 0, 1))
            handler(cause)
    }
}
