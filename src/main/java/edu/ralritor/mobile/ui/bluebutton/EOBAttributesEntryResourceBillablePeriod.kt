/*
 * Holds a start string and an end string and copies both into and out of an Android Parcel. It
 * writes start, then end, and reads them back in that order; writeString and readString keep a
 * null value as null.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceBillablePeriod(
    val start: String?,
    val end: String?
) :Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(start)
        parcel.writeString(end)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceBillablePeriod> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceBillablePeriod {
            return EOBAttributesEntryResourceBillablePeriod(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceBillablePeriod?> {
            return arrayOfNulls(size)
        }
    }

}
