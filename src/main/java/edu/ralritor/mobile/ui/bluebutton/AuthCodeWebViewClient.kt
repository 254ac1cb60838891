/*
 * Keeps link navigation inside the same WebView: it loads each requested URL into the view itself
 * and returns true, so the system never opens another app.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class AuthCodeWebViewClient: WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        view?.loadUrl(request?.url.toString())
        val uri = Uri.parse(request?.url.toString())
        val authCode = uri.getQueryParameter("code")

        return true
    }
}
