/*
 * Holds an optional list of reason codings and parcels it as a typed list, so each element is
 * written by its own writeToParcel without recording its class name.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemAdjudicationReason(
    val coding: List<EOBAttributesEntryResourceItemAdjudicationReasonCoding>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemAdjudicationReason> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemAdjudicationReason {
            return EOBAttributesEntryResourceItemAdjudicationReason(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemAdjudicationReason?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * createTypedArrayList rebuilds each item with the coding's companion CREATOR, and a null list
     * written by writeTypedList comes back as null rather than empty.
     */
    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(EOBAttributesEntryResourceItemAdjudicationReasonCoding)) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(coding)
    }

    override fun describeContents(): Int {
        return 0
    }
}
