package com.brivitra.patientengagement.core.mychartweb

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Listens for the web session becoming ready and resumes the suspended coroutine with the result.
 * @param continuation The continuation resumed once the web session reports whether it is ready.
 */
internal class WebSessionIsReadyListener constructor(private val continuation: Continuation<Boolean>) : IWebSessionEventListener {

    /**
     * Invoked when the web session is ready. Resumes the suspended coroutine with [isReady].
     */
    override fun onWebSessionReady(isReady: Boolean) {
        // A continuation may be resumed only once, so each listener must receive at most one
        // onWebSessionReady call.
        continuation.resume(isReady)
    }
}
