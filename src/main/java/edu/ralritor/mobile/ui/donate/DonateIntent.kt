/*
 * Builds an explicit intent that opens DonateActivity, with no extras.
 */
package edu.ralritor.mobile.ui.donate

import android.content.Context
import android.content.Intent

fun Context.createIntent(): Intent {
    return Intent(this, DonateActivity::class.java)
}
