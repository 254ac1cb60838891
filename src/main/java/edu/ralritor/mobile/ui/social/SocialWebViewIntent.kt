/*
 * Wraps a URL in an Intent for SocialWebViewActivity under the "social_url" key, which that
 * activity reads back.
 */
package edu.ralritor.mobile.ui.social

import android.content.Context
import android.content.Intent

/**
 * Intent factory for SocialWebViewActivity
 */
fun createSocialWebViewIntent(context: Context, url: String): Intent {
    return Intent(context, SocialWebViewActivity::class.java).apply {
        putExtra("social_url", url)
    }
}
