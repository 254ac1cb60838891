/*
 * Builds the explicit intent that opens ERWaitTimesActivity; it carries no extras.
 */
package edu.ralritor.mobile.ui.waittimes

import android.content.Context
import android.content.Intent

fun Context.createERWaitTimesIntent(): Intent =
    Intent(this, ERWaitTimesActivity::class.java)

/** The call form HomeMenuClickHandler uses. */
object ERWaitTimesIntents {
    fun createIntent(context: Context): Intent = context.createERWaitTimesIntent()
}
