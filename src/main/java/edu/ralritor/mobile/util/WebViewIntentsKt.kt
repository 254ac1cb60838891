package edu.ralritor.mobile.util

import android.content.Context
import android.content.Intent

fun Context.webViewIntent(
    pageHtml: String? = "",
    pageUrl: String? = "",
    pageTitle: String?
): Intent {
    // The defaults store empty strings, and null arguments store null extras. Each key is always
    // present.
    val intent = Intent(this, WebViewUtilActivity::class.java)
    intent.putExtra("page_url", pageUrl)
    intent.putExtra("page_title", pageTitle)
    intent.putExtra("page_html", pageHtml)
    return intent
}
