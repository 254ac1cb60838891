/*
 * A Parcelable coordinate passed to the map screen, made of latitude and longitude as doubles and
 * altitude as an int. writeToParcel and the Parcel constructor must keep the same double, double,
 * int order, or the values are read into the wrong fields.
 */
package edu.ralritor.mobile.ui.waittimes

import android.os.Parcel
import android.os.Parcelable

data class DirectionsERWaitTimesEntityPosition(val latitude : Double,
                                               val longitude : Double,
                                               val altitude : Int) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeInt(altitude)
    }

    override fun describeContents(): Int =
        0

    /**
     * Android looks up CREATOR by this name to rebuild instances, which the department's
     * readParcelable call depends on.
     */
    companion object CREATOR : Parcelable.Creator<DirectionsERWaitTimesEntityPosition> {
        override fun createFromParcel(parcel: Parcel): DirectionsERWaitTimesEntityPosition =
                DirectionsERWaitTimesEntityPosition(parcel)

        override fun newArray(size: Int): Array<DirectionsERWaitTimesEntityPosition?> =
                arrayOfNulls(size)
    }
}
