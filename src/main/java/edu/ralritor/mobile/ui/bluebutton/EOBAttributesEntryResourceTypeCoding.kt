/*
 * Carries the three nullable strings of one coding (code, system and display) so Android can pass
 * it between components as a Parcelable. The parcel constructor reads the strings in the same
 * order that writeToParcel writes them, and CREATOR calls that constructor when a parcel is
 * unpacked.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

/**
 * @param code - bluebutton resourceTypeCodingCodeObj.
 * @param system - bluebutton resourceTypeCodingSystemObj.
 * @param display - bluebutton resourceTypeCodingDisplayObj.
 */
data class EOBAttributesEntryResourceTypeCoding(
    val code: String?,
    val system: String?,
    val display: String?
) : Parcelable {
    /**
     * Reads must follow the write order exactly, because swapping two lines would put a value into
     * the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(system)
        parcel.writeString(display)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceTypeCoding> {

        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceTypeCoding {
            return EOBAttributesEntryResourceTypeCoding(parcel)
        }

        /**
         * Supplies typed arrays of this class, with every slot starting as null.
         */
        override fun newArray(size: Int): Array<EOBAttributesEntryResourceTypeCoding?> {
            return arrayOfNulls(size)
        }
    }

}
