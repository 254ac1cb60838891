/*
 * Builds intents for CustomMyChartWebViewUrlActivity. Only createIntentWithOption sets the
 * "option" extra, which sends the activity down the jump-token path.
 */
package edu.ralritor.mobile.ui.evisit

import android.content.Context
import android.content.Intent

fun Context.createIntent(mode: String, title: String): Intent {
    return Intent(this, CustomMyChartWebViewUrlActivity::class.java).apply {
        putExtra("mode", mode)
        putExtra("title", title)
    }
}

fun Context.createIntentWithOption(mode: String, option: String, title: String): Intent {
    return Intent(this, CustomMyChartWebViewUrlActivity::class.java).apply {
        putExtra("mode", mode)
        putExtra("title", title)
        putExtra("option", option)
    }
}
