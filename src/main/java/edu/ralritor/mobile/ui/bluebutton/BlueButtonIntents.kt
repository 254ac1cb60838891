package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.content.Intent

/**
 * Opens BlueButtonActivity with no extras.
 */
fun Context.blueButtonIntent(): Intent {
    return Intent(this, BlueButtonActivity::class.java)
}
