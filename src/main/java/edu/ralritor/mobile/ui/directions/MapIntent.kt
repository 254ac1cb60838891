package edu.ralritor.mobile.ui.directions

import android.content.Context
import android.content.Intent

/**
 * Builds an intent for MapActivity that carries the location as the parcelable "subLocation" extra
 * read in MapActivity.onCreate.
 */
fun Context.createMapIntent(subLocation: HospitalLocationsModel.Location): Intent {
    val intent = Intent(this, MapActivity::class.java)
    intent.putExtra("subLocation", subLocation)
    return intent
}
