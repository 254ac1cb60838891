/*
 * Builds an explicit Intent that opens BlueButtonActivity from any context.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.content.Intent

fun blueButtonIntent(context: Context): Intent {
    return Intent(context, BlueButtonActivity::class.java)
}
