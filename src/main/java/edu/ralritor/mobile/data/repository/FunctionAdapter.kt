package edu.ralritor.mobile.data.repository

import io.reactivex.functions.Function

/**
 * Wraps a Kotlin function as an RxJava [Function].
 */
class FunctionAdapter<T : Any, R : Any>(private val function: (T) -> R) : Function<T, R> {

    /**
     * Forwards the value unchanged; anything thrown by the wrapped function ends the Rx chain with
     * an error.
     */
    override fun apply(o: T): R {
        return function(o)
    }

}
