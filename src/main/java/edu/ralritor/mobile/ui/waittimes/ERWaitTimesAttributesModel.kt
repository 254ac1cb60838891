/*
 * A Parcelable wrapper for the department list that the view model delivers on success.
 * writeTypedList writes the list and the department CREATOR rebuilds it, and a null list read back
 * becomes an empty ArrayList.
 */
package edu.ralritor.mobile.ui.waittimes

import android.os.Parcel
import android.os.Parcelable

data class ERWaitTimesAttributesModel(val eRWaitTimesDepartments : List<DirectionsERWaitTimesDepartment>) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(DirectionsERWaitTimesDepartment.CREATOR) ?: ArrayList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(eRWaitTimesDepartments)
    }

    override fun describeContents(): Int =
        0

    companion object CREATOR : Parcelable.Creator<ERWaitTimesAttributesModel> {
        override fun createFromParcel(parcel: Parcel): ERWaitTimesAttributesModel =
            ERWaitTimesAttributesModel(parcel)

        override fun newArray(size: Int): Array<ERWaitTimesAttributesModel?> =
            arrayOfNulls(size)
    }
}
