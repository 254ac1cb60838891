/*
 * Carries a role coding of code, system and display strings through a Parcel, and
 * EOBAttributesEntryResourceCareTeamRole uses this CREATOR for each element of its list.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceCareTeamRoleCoding(
    val code: String?,
    val system: String?,
    val display: String?
) : Parcelable {

    /**
     * Strings are read back by position, so this order must stay code, system, display to match
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        code = parcel.readString(),
        system = parcel.readString(),
        display = parcel.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(system)
        dest.writeString(display)
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceCareTeamRoleCoding> {

        override fun createFromParcel(source: Parcel): EOBAttributesEntryResourceCareTeamRoleCoding {
            return EOBAttributesEntryResourceCareTeamRoleCoding(source)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceCareTeamRoleCoding?> {
            return arrayOfNulls(size)
        }
    }
}
