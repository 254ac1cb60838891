/*
 * Builds intents that open CareFinderLandingActivity with an Int action stored under the "ACTION"
 * extra; the object simply forwards to the extension function.
 */
package edu.ralritor.mobile.ui.carefinder

import android.content.Context
import android.content.Intent

internal fun Context.newIntent(actionToPerform: Int) =
    Intent(this, CareFinderLandingActivity::class.java).apply {
        putExtra("ACTION", actionToPerform)
    }

/** The call form HomeMenuClickHandler uses. */
object CareFinderIntents {
    fun createIntent(context: Context, actionToPerform: Int): Intent = context.newIntent(actionToPerform)
}
