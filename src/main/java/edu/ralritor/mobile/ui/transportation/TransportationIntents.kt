/*
 * Builds intents that open TransportationActivity with either a hospital location under
 * "destination" or a position under "position". Each function sets at most one of the two extras.
 */
package edu.ralritor.mobile.ui.transportation

import android.content.Context
import android.content.Intent
import edu.ralritor.mobile.ui.directions.HospitalLocationsModel
import edu.ralritor.mobile.ui.waittimes.DirectionsERWaitTimesEntityPosition

fun Context.createDestinationIntent(
        location: HospitalLocationsModel.Location?
): Intent {
    return Intent(this, TransportationActivity::class.java).apply {
        // A null location adds no extra, so the activity ends up with neither destination nor
        // position and sets no dropoff.
        if (location != null) {
            putExtra("destination", location)
        }
    }
}

fun Context.createPositionIntent(
        position: DirectionsERWaitTimesEntityPosition
): Intent {
    return Intent(this, TransportationActivity::class.java).apply {
        putExtra(
                "position",
                position
        )
    }
}
