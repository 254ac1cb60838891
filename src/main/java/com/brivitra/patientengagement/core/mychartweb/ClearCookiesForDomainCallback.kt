/*
 * Resumes a suspended coroutine with Unit once a WebView Boolean callback fires, whatever Boolean
 * it reports.
 */
package com.brivitra.patientengagement.core.mychartweb

import android.webkit.ValueCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ClearCookiesForDomainCallback<T> constructor(private val continuation: Continuation<Unit>) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        continuation.resume(Unit)
    }
}
