/*
 * A Parcelable holder for a nullable list of coding entries; the list is written as a typed list
 * and rebuilt through the entry type's CREATOR.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class DiagnosiType(
    val coding: List<EOBAttributesEntryResourceDiagnosiTypeCoding>?
) : Parcelable {
    /**
     * Reading mirrors writeToParcel, so a list written as null is read back as null rather than as
     * an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(EOBAttributesEntryResourceDiagnosiTypeCoding.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(coding)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiagnosiType> {
        override fun createFromParcel(parcel: Parcel): DiagnosiType {
            return DiagnosiType(parcel)
        }

        override fun newArray(size: Int): Array<DiagnosiType?> {
            return arrayOfNulls(size)
        }
    }
}
