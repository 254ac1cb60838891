/*
 * Builds the explicit Intent that opens SocialMenuActivity; it carries no extras.
 */
package edu.ralritor.mobile.ui.social

import android.content.Context
import android.content.Intent

/**
 * Intent factory for SocialMenuActivity
 */
fun createSocialMenuIntent(context: Context): Intent {
    return Intent(context, SocialMenuActivity::class.java)
}
