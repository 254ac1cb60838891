/*
 * Carries a nullable code and system pair across Parcel boundaries; writeToParcel stores the two
 * strings and the CREATOR rebuilds an instance through the Parcel constructor.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceCareTeamQualificationCoding(
    val code: String?,
    val system: String?
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them, code then system; a mismatch would
     * silently swap the two values.
     */
    constructor(parcel: Parcel) : this(
        code = parcel.readString(),
        system = parcel.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(system)
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceCareTeamQualificationCoding> {

        override fun createFromParcel(source: Parcel): EOBAttributesEntryResourceCareTeamQualificationCoding {
            return EOBAttributesEntryResourceCareTeamQualificationCoding(source)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceCareTeamQualificationCoding?> {
            return arrayOfNulls(size)
        }
    }
}
