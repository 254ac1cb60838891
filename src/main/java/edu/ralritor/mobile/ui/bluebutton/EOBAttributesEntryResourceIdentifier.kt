/*
 * Makes a system and value string pair Parcelable, writing both in writeToParcel and restoring
 * them through the Parcel constructor that the CREATOR calls.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceIdentifier(
    val system: String?,
    val value: String?
) : Parcelable {

    /**
     * Reads system before value to match the write order; a new field must go in at the same
     * position on both sides.
     */
    constructor(parcel: Parcel) : this(
        system = parcel.readString(),
        value = parcel.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(system)
        dest.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceIdentifier> {

        override fun createFromParcel(source: Parcel): EOBAttributesEntryResourceIdentifier {
            return EOBAttributesEntryResourceIdentifier(source)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceIdentifier?> {
            return arrayOfNulls(size)
        }
    }
}
