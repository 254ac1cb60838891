/*
 * Builds the intent that opens ParkingLocationsActivity, using the same extra keys the activity
 * reads.
 */
package edu.ralritor.mobile.ui.parkinglocations

import android.content.Context
import android.content.Intent
import edu.ralritor.mobile.ui.home.LocationFromRushModel.LocationFromRushInfo

fun Context.createIntent(
    name: String,
    url: String?,
    parkingLocations: List<LocationFromRushInfo.ParkingLocations>) =
    Intent(this, ParkingLocationsActivity::class.java).apply {
        // The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
        // type.
        putParcelableArrayListExtra("ARG PARKING LOCATIONS LIST", ArrayList(parkingLocations))
        putExtra("ARG PARKING LOCATIONS NAME", name)
        putExtra("ARG PARKING LOCATIONS MAP URL", url)
    }

/** The call form of the appointment details screen. */
object ParkingLocationsIntents {
    /**
     * Gives the same intent through a plain call that takes the context as an argument.
     */
    fun createIntent(context: Context, name: String, url: String?, parkingLocations: List<LocationFromRushInfo.ParkingLocations>): Intent =
        context.createIntent(name, url, parkingLocations)
}
