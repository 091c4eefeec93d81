package coroutine.core

import coroutine.context.AbstractContextElement
import coroutine.context.AbstractContextKey
import coroutine.context.Continuation
import coroutine.context.ContinuationInterceptor
import coroutine.context.EmptyContext
import coroutine.context.ScriptScope
import coroutine.internal.DispatchedContinuation

/**
 * Base class that shall be extended by all dispatchers.
 */
public abstract class CoroutineDispatcher :
    AbstractContextElement(ContinuationInterceptor.Key), ContinuationInterceptor {
    /**
     * The key is polymorphic: a lookup by ContinuationInterceptor.Key or by this key can both
     * return the dispatcher.
     */
    companion object Key : AbstractContextKey<ContinuationInterceptor, CoroutineDispatcher>(
        ContinuationInterceptor.Key,
        { it as? CoroutineDispatcher })

    /**
     * Returns `true` if the execution of the coroutine should be performed with [dispatch] method.
     * Every dispatcher except [UnconfinedDispatcher] returns `true`.
     */
    public open fun isDispatchNeeded(): Boolean = this !is UnconfinedDispatcher

    /**
     * Dispatches execution of a runnable `block` onto another thread in the given `context`.
     */
    public abstract fun dispatch(
        context: ScriptScope,
        block: Runnable,
    )

    /**
     * Dispatches execution of a runnable [block] onto another thread in the given [context]
     * when the dispatch is triggered by a yield.
     *
     * By default this invokes [dispatch].
     */
    public open fun dispatchYield(
        context: ScriptScope,
        block: Runnable,
    ): Unit = dispatch(context, block)

    /**
     * Every continuation is wrapped, and releaseContinuation expects this same wrapper type back.
     */
    final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation(this, continuation)

    /**
     * This throws ClassCastException for any continuation not produced by interceptContinuation.
     */
    final override fun releaseContinuation(continuation: Continuation<*>) {
        (continuation as DispatchedContinuation<*>).release()
    }

    @Suppress("UNCHECKED_CAST")
    final override operator fun <E : ScriptScope.Element> get(key: ScriptScope.Key<E>): E? {
        if (key is AbstractContextKey<*, *>) {
            // Matches this key or a key whose base is this key. safeCast then decides, giving null
            // when the key expects another subtype.
            return if (this.key === key || key.baseKey === this.key) key.safeCast(this) as? E else null
        }
        // Any other plain key finds nothing, because this element answers only to the interceptor
        // key.
        return if (ContinuationInterceptor.Key === key) this as E else null
    }

    final override fun minusKey(key: ScriptScope.Key<*>): ScriptScope {
        if (key is AbstractContextKey<*, *>) {
            // Removal mirrors get: only a matching key whose safeCast accepts this dispatcher
            // yields an empty context.
            return if ((this.key === key || key.baseKey === this.key) && key.safeCast(this) != null) EmptyContext else this
        }
        return if (ContinuationInterceptor.Key === key) EmptyContext else this
    }

    /**
     * Returns a string representation of the object.
     *
     * Can be overridden for a better debugging experience.
     */
    override fun toString(): String = "${javaClass.simpleName}@${hexAddress}"
}
