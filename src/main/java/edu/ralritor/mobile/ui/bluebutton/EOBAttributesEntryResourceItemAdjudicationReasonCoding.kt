/*
 * Parcels three nullable strings. This is the element type that both the adjudication reason and
 * the location concept store in their typed coding lists.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemAdjudicationReasonCoding(
    val code: String?,
    val system: String?,
    val display: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemAdjudicationReasonCoding> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemAdjudicationReasonCoding {
            return EOBAttributesEntryResourceItemAdjudicationReasonCoding(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemAdjudicationReasonCoding?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Strings are read back in write order: code, system, display. readString returns null where
     * writeString was given null, so missing values survive the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(system)
        parcel.writeString(display)
    }

    override fun describeContents(): Int {
        return 0
    }
}
