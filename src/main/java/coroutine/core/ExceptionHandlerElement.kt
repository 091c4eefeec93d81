package coroutine.core

import kotlin.coroutines.CoroutineContext
import java.lang.reflect.InvocationTargetException

/**
 * CoroutineContext element that handles uncaught exceptions.
 */
public interface ExceptionHandlerElement : CoroutineContext.Element {
    /**
     * This single key is what the handler is found under within a CoroutineContext.
     */
    object KEY : CoroutineContext.Key<ExceptionHandlerElement>

    /**
     * Handles uncaught [exception] in the given [context].
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    public fun handleException(
        context: CoroutineContext,
        exception: Throwable,
    )

    companion object {
        /**
         * As a const val, this value is copied into callers at compile time.
         */
        const val DEFAULT_VALUE = 0
    }
}
