package edu.ralritor.mobile.ui.searchdoctor

import android.webkit.WebViewClient

/**
 * Keeps the web doctor search's pages inside the search tab's web view (a WebViewClient loads
 * links in its own view instead of handing them to the browser).
 */
class DoctorSearchWebViewClient : WebViewClient()
