package kotlinx.coroutines

import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.j

/**
 * Modes 1 and 2 are cancellable, only mode 2 is reusable, and every other value is neither.
 */
internal val Int.isCancellableMode get() = this == 1 || this == 2
internal val Int.isReusableMode get() = this == 2

/**
 * @suppress **This an internal API and should not be used from general code.**
 *
 * Schedules the execution of this dispatched task with a given [mode] (see [DispatchedTask] for the mode description).
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    val delegate = this.delegate
    // mode 4 resumes the task undispatched
    val undispatched = mode == 4
    // The task goes to the dispatcher itself only when the requested mode agrees with resumeMode
    // on cancellability. Otherwise, and always for mode 4, the state is delivered right here
    // through resume().
    if (!undispatched && delegate is j<*> && mode.isCancellableMode == resumeMode.isCancellableMode) {
        // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegate.d
        val context = delegate.context
        // When this check returns false, the task runs on the current thread through
        // resumeUnconfined instead of being passed to b0.
        if (dispatcher.c0(context)) {
            dispatcher.b0(context, this)
        } else {
            resumeUnconfined()
        }
    } else {
        resume(delegate, undispatched)
    }
}

/**
 * The state is taken once and turned into a Result. With useMode the delegate is cast to j, so
 * passing true with any other delegate throws ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, useMode: Boolean) {
    // slow-path - use delegate
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null)
        Result.failure(exception) else
        Result.success(getSuccessfulResult(state))
    when {
        useMode -> {
            val dispatched = delegate as j<T>
            withContinuationContext(dispatched.e, dispatched.g) {
                dispatched.e.resumeWith(result)
            }
        }
        else -> delegate.resumeWith(result)
    }
}

internal fun <T> DispatchedTask<T>.resumeUnconfined() {
    val eventLoop = v2.a.b()
    if (eventLoop.p0()) {
        // When unconfined loop is active -- dispatch continuation for execution to avoid stack overflow
        eventLoop.j0(this)
    } else {
        // Otherwise, run the task right here inside the event loop
        eventLoop.l0(true)
        try {
            resume(delegate, useMode = true)
            while (eventLoop.u0()) {}
        } catch (e: Throwable) {
            // Failures while running the task are reported as fatal exceptions
            handleFatalException(e, null)
        } finally {
            // Always undoes the l0(true) call above, even when resume or the loop throws.
            eventLoop.e0(true)
        }
    }
}
