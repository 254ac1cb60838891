/*
 * Wraps one nullable list of coding objects so it can be copied into and out of an Android Parcel.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceCareTeamQualification(
    val coding: List<EOBAttributesEntryResourceCareTeamQualificationCoding>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(EOBAttributesEntryResourceCareTeamQualificationCoding)
    ) {
    }

    /**
     * The writeTypedList call stores the list size and then each element, or -1 for a null list.
     * The createTypedArrayList call in the Parcel constructor reads that size back and yields
     * either null or a new ArrayList built through the element type's CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(coding)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceCareTeamQualification> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceCareTeamQualification {
            return EOBAttributesEntryResourceCareTeamQualification(parcel)
        }
        override fun newArray(size: Int): Array<EOBAttributesEntryResourceCareTeamQualification?> {
            return arrayOfNulls(size)
        }
    }
}
