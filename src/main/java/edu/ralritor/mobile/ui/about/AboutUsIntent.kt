/*
 * Builds an explicit Intent that launches AboutUsActivity from any Context.
 */
package edu.ralritor.mobile.ui.about

import android.content.Context
import android.content.Intent

fun Context.newIntent(): Intent {
    return Intent(this, AboutUsActivity::class.java)
}
