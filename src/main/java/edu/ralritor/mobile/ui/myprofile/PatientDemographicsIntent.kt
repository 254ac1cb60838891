/*
 * Builds an Intent for PatientDemographicsActivity that carries the parcelable model; the
 * receiving side must read the same "PatientDemographics" extra key.
 */
package edu.ralritor.mobile.ui.myprofile

import android.content.Context
import android.content.Intent

fun Context.newPatientDemographicsIntent(patientDemoGraphics : PatientDemographicsModel) = Intent(this, PatientDemographicsActivity::class.java).apply {

    putExtra("PatientDemographics", patientDemoGraphics)
}
