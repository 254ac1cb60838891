/*
 * Makes a three-string coding of code, system and display Parcelable; writeToParcel writes them in
 * sequence, and the CREATOR rebuilds an instance with the Parcel constructor.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceDiagnosiTypeCoding(
    val code: String?,
    val system: String?,
    val display: String?
) : Parcelable {

    /**
     * This order must mirror writeToParcel because strings are read back by position; any null
     * field round-trips as null.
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

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceDiagnosiTypeCoding> {

        override fun createFromParcel(source: Parcel): EOBAttributesEntryResourceDiagnosiTypeCoding {
            return EOBAttributesEntryResourceDiagnosiTypeCoding(source)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceDiagnosiTypeCoding?> {
            return arrayOfNulls(size)
        }
    }
}
