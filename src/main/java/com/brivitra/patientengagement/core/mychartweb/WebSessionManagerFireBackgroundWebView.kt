/*
 * Starts a background load: the manager prepares a WebView bound to the mode and the deferred
 * result, then the request is loaded into it.
 */
package com.brivitra.patientengagement.core.mychartweb

import android.content.Context
import android.net.Uri
import com.brivitra.patientengagement.core.mychartweb.WebSessionManager.WebSessionUrlRequest
import kotlinx.coroutines.CompletableDeferred

internal fun fireBackgroundWebView(webSessionManager: WebSessionManager, context: Context, resultMode: WebSessionMode, deferred: CompletableDeferred<Boolean>, webRequest: WebSessionUrlRequest){
    val webView = webSessionManager.setupWebViewReference(context, resultMode, deferred)
    // This returns once loading has started; completing the deferred is left to the WebView set up
    // above.
    with(webSessionManager) { webView.load(webRequest) }
}
