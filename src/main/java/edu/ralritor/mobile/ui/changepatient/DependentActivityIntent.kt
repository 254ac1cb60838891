/*
 * Builds an explicit intent that opens DependentActivity from any Context.
 */
package edu.ralritor.mobile.ui.changepatient

import android.content.Context
import android.content.Intent

fun Context.createIntent(): Intent {
    val intent = Intent(this, DependentActivity::class.java)
    return intent
}
