package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.content.Intent

/**
 * Helpers for conveniently navigating to [CareAdviceWebViewActivity].
 */
abstract class CareAdviceNavigator {

    companion object {
        /**
         * Creates an [Intent] that can be used to navigate to [CareAdviceWebViewActivity].
         *
         * @param htmlString The HTML string.
         */
        fun Context.createIntent(htmlString: String, title: String): Intent {
            // The whole HTML string travels in the Intent extras under "html_string_id".
            return Intent(this, CareAdviceWebViewActivity::class.java).apply {
                putExtra("html_string_id", htmlString)
                putExtra("title_id", title)
            }
        }
    }
}
