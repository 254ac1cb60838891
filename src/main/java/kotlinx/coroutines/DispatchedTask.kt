package kotlinx.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.internal.j

/**
 * Dispatched task is a schedulable entity that resumes its [delegate] continuation
 * with the state returned by [takeState].
 */
internal abstract class DispatchedTask<T> internal constructor(
    /**
     * The mode of resumption. Modes 1 and 2 are cancellable, see [isCancellableMode].
     */
    @JvmField var resumeMode: Int
) : kotlinx.coroutines.scheduling.g() {
    internal abstract val delegate: Continuation<T>

    /**
     * Called when this task was cancelled before its result was delivered.
     * The provided `cause` indicates the cause of cancellation.
     */
    internal abstract fun onCancellation(state: Any?, cause: Throwable)
    internal abstract fun takeState(): Any?

    // retrieve the successfully completed result from state
    @Suppress("UNCHECKED_CAST")
    internal open fun getSuccessfulResult(state: Any?): T = state as T

    /**
     * Returns the cause if the state is an exceptional completion, otherwise null.
     */
    internal open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? c0)?.a

    /**
     * A general handler for exceptions that were thrown during the coroutine execution.
     * This method is always invoked with a pure (unwrapped) exception.
     */
    internal fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        // Nothing failed in the task or in its cleanup, so there is nothing to report.
        if (exception === null && finallyException === null) return
        // When both the task and its cleanup failed, the cleanup failure is attached as
        // suppressed, so the task's own exception stays the reported cause.
        if (exception !== null && finallyException !== null) {
            exception.addSuppressed(finallyException)
        }
        // At least one of the two is non-null here, so the `!!` below cannot throw.
        val cause = exception ?: finallyException
        val reason = o0("Fatal exception in coroutines machinery for $this. " +
            "Please read KDoc to 'handleFatalException' method and report this incident to maintainers", cause!!)
        k0.a(delegate.context, reason)
    }

    final override fun run() {
        val taskContext = this.b
        var fatalException: Throwable? = null
        try {
            @Suppress("UNCHECKED_CAST")
            val delegate = delegate as j<T>
            val continuation = delegate.e
            withContinuationContext(continuation, delegate.g) {
                val context = continuation.context
                val state = takeState()
                val exception = getExceptionalResult(state)
                /*
                 * Check whether continuation was originally resumed with an exception.
                 * If so, it dominates cancellation, otherwise the original exception
                 * will be silently lost.
                 */
                val job = if (exception == null && resumeMode.isCancellableMode) context[v1] else null
                // The job is looked up only for a cancellable mode with no exceptional state. If
                // this check fails, onCancellation sees the discarded state and the continuation
                // gets the job's cause instead.
                if (job != null && !job.a()) {
                    val cause = job.z()
                    onCancellation(state, cause)
                    continuation.resumeWith(Result.failure(cause))
                } else {
                    if (exception != null) {
                        continuation.resumeWith(Result.failure(exception))
                    } else {
                        continuation.resume(getSuccessfulResult(state))
                    }
                }
            }
        } catch (e: Throwable) {
            // A failure of the dispatching machinery itself; it is reported
            // after the task context has been cleaned up
            fatalException = e
        } finally {
            // Cleanup runs even when resuming threw. Its own failure is captured, not thrown, so
            // both can be reported together.
            var result = runCatching(block = taskContext::a)
            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }
}
