/*
 * Builds an explicit Intent from any Context that opens the locations screen.
 */
package edu.ralritor.mobile.ui.locationsanddirections

import android.content.Context
import android.content.Intent

fun Context.newIntent() = Intent(this, LocationsAndDirectionsActivity::class.java)
