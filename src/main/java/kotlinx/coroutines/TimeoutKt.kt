package kotlinx.coroutines

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.p

// -------------------- Implementation of time-out functions --------------------

internal fun createTimeoutException(time: Long, caller: u0, job: v1): w2 =
    w2("Timed out waiting for $time ms", job)

/**
 * Cancellation is scheduled before the block starts, so the time limit also covers the block's
 * first synchronous run.
 */
internal fun <U, T : U> x2<U, T>.setupTimeout(
    block: p
): Any? {
    // schedule cancellation of this coroutine on time
    z1.i(this, v0.c(d.getContext())
        .L(e, this, context))

    // start the block undispatched in this coroutine, because we already are in the proper context
    return kotlinx.coroutines.intrinsics.b.d(this, this, block)
}

/**
 * Runs a given suspending [block] of code with a specified [timeMillis] time limit
 * and throws a [w2] if the code did not complete in time.
 * A [timeMillis] that is not positive throws a [w2] right away.
 */
public suspend fun <T> withTimeout(timeMillis: Long, block: p): T {
    // A zero or negative limit fails before any coroutine is created or the block runs.
    if (timeMillis <= 0L) throw w2("Timed out immediately")
    // Yields either the block's immediate result or the suspension marker from the undispatched
    // start.
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        x2<T, T>(timeMillis, uCont).setupTimeout(block)
    }
}
