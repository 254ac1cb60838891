package edu.ralritor.mobile.ui.healthmap

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class HealthMapWebViewClient : WebViewClient() {

    //This code only overrides the URL clicks to ensure links stay inside the webview
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // Every request, whatever its scheme, is loaded in this same WebView; returning true
        // suppresses the default handling.
        view?.loadUrl(request?.url.toString())
        return true
    }


}
