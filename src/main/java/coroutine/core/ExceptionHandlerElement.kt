package coroutine.core

import kotlin.coroutines.CoroutineContext as ScriptScope
import java.lang.reflect.InvocationTargetException

/**
 * ScriptScope element that handles uncaught exceptions.
 */
public interface ExceptionHandlerElement : ScriptScope.Element {
    /**
     * This single key is what the handler is found under within a ScriptScope.
     */
    object KEY : ScriptScope.Key<ExceptionHandlerElement>

    /**
     * Handles uncaught [exception] in the given [context].
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    public fun handleException(
        context: ScriptScope,
        exception: Throwable,
    )

    companion object {
        /**
         * As a const val, this value is copied into callers at compile time.
         */
        const val DEFAULT_VALUE = 0
    }
}
