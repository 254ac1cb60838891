/*
 * Parcels a category that holds only a nullable list of codings, which use the same coding type as
 * the adjudication reason.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemAdjudicationCategory(
    val coding: MutableList<EOBAttributesEntryResourceItemAdjudicationReasonCoding>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(EOBAttributesEntryResourceItemAdjudicationReasonCoding)
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes only the list, so the parcel holds its length, or -1 for null, followed by each
        // coding, and the constructor's createTypedArrayList reads back exactly that.
        dest.writeTypedList(coding)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemAdjudicationCategory> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemAdjudicationCategory {
            return EOBAttributesEntryResourceItemAdjudicationCategory(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemAdjudicationCategory?> {
            return arrayOfNulls(size)
        }
    }
}
