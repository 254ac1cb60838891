/*
 * Builds the intent that opens TermsActivity with three origin flags; the video-on-demand flag is
 * never set, so it reads false.
 */
package edu.ralritor.mobile.ui.termscondition

import android.content.Context
import android.content.Intent

fun Context.createIntent(fromContinueAsGuest :Boolean? = null,fromHamburgerMenu:Boolean? = null,fromHome:Boolean? = null) : Intent {
    return Intent(this, TermsActivity::class.java).apply {
        putExtra("isFromContinueAsGuest",fromContinueAsGuest)
        putExtra("isFromHamburgerMenu",fromHamburgerMenu)
        putExtra("isFromHome",fromHome)
    }
}
