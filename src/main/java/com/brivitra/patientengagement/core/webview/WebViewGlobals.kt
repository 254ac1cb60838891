package com.brivitra.patientengagement.core.webview

import android.content.Context
import android.widget.Toast
import com.brivitra.patientengagement.core.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * Helpers shared by the portal's web views.
 */
object WebViewGlobals {

    /** Tells the user the page stopped because the web view's renderer crashed. */
    @JvmStatic
    fun showWebViewCrashedToast(context: Context) {
        Toast.makeText(context, R.string.wp_webview_crashed_message, Toast.LENGTH_LONG).show()
    }

    /**
     * Runs a web function that answers through a callback and returns its answer as a
     * [Deferred]; only the first answer counts.
     */
    fun <T> getValueFromWebFunctionCallbackAsync(webFunction: ((T) -> Unit) -> Unit): Deferred<T> {
        val result = CompletableDeferred<T>()
        webFunction { value -> result.complete(value) }
        return result
    }
}
