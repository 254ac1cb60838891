package edu.ralritor.mobile.ui.disclosure

import android.content.Context
import android.content.Intent

/**
 * Creates an intent that opens [AppDisclosureActivity].
 */
inline fun Context.createIntent(): Intent {
    // Explicit intent: the receiving Context supplies the package, so no intent filter is needed.
    return Intent(this, AppDisclosureActivity::class.java)
}
