/*
 * Builds a plain Intent that opens LetterNotificationActivity, with no extras.
 */
package edu.ralritor.mobile.ui.home

import android.content.Context
import android.content.Intent

fun Context.createLetterNotificationIntent(): Intent {
    return Intent(this, LetterNotificationActivity::class.java)
}
