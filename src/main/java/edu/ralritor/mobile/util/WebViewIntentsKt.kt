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

/** The call form of the news list and the chat: a page given as html or as url, with its title. */
fun Context.buildWebViewIntent(htmlString: String? = "", url: String? = "", title: String?): Intent =
    webViewIntent(pageHtml = htmlString, pageUrl = url, pageTitle = title)

/** The call form of the billing screen. */
fun buildWebViewIntent(context: Context, url: String?, pageTitle: String?): Intent =
    context.webViewIntent(pageUrl = url, pageTitle = pageTitle)
