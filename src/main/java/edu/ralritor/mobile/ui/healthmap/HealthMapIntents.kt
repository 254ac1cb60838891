/*
 * Provides the location permission array requested by the health map screen, and a Context
 * extension that builds the intent to open it.
 */
package edu.ralritor.mobile.ui.healthmap

import android.Manifest
import android.content.Context
import android.content.Intent

object HealthMapIntents {

    private val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    fun locationPermissions(): Array<String> {
        return LOCATION_PERMISSIONS
    }

    fun Context.createIntent(): Intent {
        return Intent(this, HealthMapActivity::class.java)
    }

}
