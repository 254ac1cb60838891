/*
 * Wraps an optional list of role codings so it can pass through a Parcel, leaving each element's
 * serialization to the coding type's own CREATOR.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceCareTeamRole(
    val coding: List<EOBAttributesEntryResourceCareTeamRoleCoding>?
) : Parcelable {

    /**
     * createTypedArrayList pairs with writeTypedList below; a null list written there reads back
     * as null, and an empty one as an empty list.
     */
    constructor(parcel: Parcel) : this(
        coding = parcel.createTypedArrayList(EOBAttributesEntryResourceCareTeamRoleCoding.CREATOR)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(coding)
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceCareTeamRole> {

        override fun createFromParcel(source: Parcel): EOBAttributesEntryResourceCareTeamRole {
            return EOBAttributesEntryResourceCareTeamRole(source)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceCareTeamRole?> {
            return arrayOfNulls(size)
        }
    }
}
