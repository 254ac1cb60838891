/*
 * Builds an explicit intent that opens LocationsActivity, with no extras.
 */
package edu.ralritor.mobile.ui.directions

import android.content.Context
import android.content.Intent

fun Context.createLocationsIntent(): Intent {
    return Intent(this, LocationsActivity::class.java)
}
