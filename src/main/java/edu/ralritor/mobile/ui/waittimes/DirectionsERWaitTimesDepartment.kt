/*
 * A Parcelable row for one department, holding an id, a name, two wait-time strings and a map
 * position. writeToParcel and the Parcel constructor use the same fixed order, four strings and
 * then the nested position, so any field change must update both or values land in the wrong
 * fields.
 */
package edu.ralritor.mobile.ui.waittimes

import android.os.Parcel
import android.os.Parcelable

data class DirectionsERWaitTimesDepartment(val departmentID: String,
                                           val departmentName: String,
                                           val waitTimeInMinutes: String,
                                           val waitTime: String,
                                           val position: DirectionsERWaitTimesEntityPosition) : Parcelable {

    /**
     * A null string reads back as an empty string. A null nested position makes !! throw
     * NullPointerException, so a department always carries a position.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readParcelable<DirectionsERWaitTimesEntityPosition>(DirectionsERWaitTimesEntityPosition::class.java.classLoader)!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(departmentID)
        parcel.writeString(departmentName)
        parcel.writeString(waitTimeInMinutes)
        parcel.writeString(waitTime)
        // writeParcelable also records the position's class, which readParcelable resolves through
        // the position class's loader.
        parcel.writeParcelable(position, flags)
    }

    override fun describeContents(): Int =
            0

    companion object CREATOR : Parcelable.Creator<DirectionsERWaitTimesDepartment> {
        override fun createFromParcel(parcel: Parcel): DirectionsERWaitTimesDepartment =
                DirectionsERWaitTimesDepartment(parcel)

        override fun newArray(size: Int): Array<DirectionsERWaitTimesDepartment?> =
                arrayOfNulls(size)
    }
}
