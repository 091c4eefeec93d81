package coroutine.core

import app.functions.UnaryFunction
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.CancellationException
import kotlinx.coroutines.DisposableHandle

/**
 * A background job: a cancellable thing with a life-cycle that ends in its completion.
 */
public interface Job : CoroutineContext.Element {
    /**
     * This singleton key is what a Job is stored and looked up under in a CoroutineContext, so all
     * callers must use this same object.
     */
    object KEY : CoroutineContext.Key<Job>

    /**
     * Returns `true` when this job is active.
     */
    val isActive: Boolean

    /**
     * Returns `true` when this job is completed.
     */
    val isCompleted: Boolean

    /**
     * Starts the job if it was not started yet.
     * The result is `true` if this invocation actually started it.
     */
    fun start(): Boolean

    /**
     * Suspends until this job is complete.
     */
    suspend fun join(): Unit

    /**
     * Registers a handler that is invoked on completion of this job.
     * The resulting [DisposableHandle] can be used to remove the registration.
     */
    public fun invokeOnCompletion(
        handler: UnaryFunction<Throwable?, Unit>,
    ): DisposableHandle

    /**
     * Registers a handler that is invoked on completion of this job.
     * [onCancelling] and [invokeImmediately] control when the handler is run.
     * The resulting [DisposableHandle] can be used to remove the registration.
     */
    public fun invokeOnCompletion(
        onCancelling: Boolean = false,
        invokeImmediately: Boolean = true,
        handler: UnaryFunction<Throwable?, Unit>,
    ): DisposableHandle

    /**
     * Attaches child job so that this job becomes a _parent_ of the child job.
     * The returned [DisposableHandle] represents the parent-child relation.
     */
    public fun attachChild(child: kotlinx.coroutines.Job): DisposableHandle

    /**
     * Returns the [CancellationException] that describes the state of this job.
     */
    public fun getCancellationException(): CancellationException

    /**
     * Cancels this job with an optional cancellation [cause].
     */
    public fun cancel(cause: CancellationException? = null)

    /**
     * Constants declared here are part of the interface's public surface and are reachable as
     * Job.DEFAULT_START.
     */
    companion object {
        // A const val is inlined at every use site, so changing it requires recompiling callers to
        // take effect.
        const val DEFAULT_START = 0
    }
}
