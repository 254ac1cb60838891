/*
 * Builds an Intent for DownloadRecordsWebViewActivity that carries an HTML string and a screen
 * title as extras.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.content.Intent

var context: Context? = null

fun Context.webViewIntent(htmlString: String, title: String): Intent {
    val intent = Intent(this, DownloadRecordsWebViewActivity::class.java)
    // The receiving activity must read these extras under the same keys, "html_string_id" and
    // "title_id".
    intent.putExtra("html_string_id", htmlString)
    intent.putExtra("title_id", title)
    return intent
}
