/*
 * Builds the Intent that targets the StopLocationService broadcast receiver.
 */
package edu.ralritor.mobile.ui.patienttracking

import android.content.Context
import android.content.Intent

fun Context.stopLocationServiceIntent(): Intent {
    return Intent(this, StopLocationService::class.java)
}
