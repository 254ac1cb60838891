/*
 * Builds the intent that opens MyChartNowActivity, carrying the isFromLogin flag, which is false
 * by default.
 */
package edu.ralritor.mobile.ui.mychartnow

import android.content.Context
import android.content.Intent

fun Context.createIntent(fromLogin: Boolean = false): Intent {
    val intent = Intent(this, MyChartNowActivity::class.java)
    intent.putExtra("isFromLogin", fromLogin)
    return intent
}
