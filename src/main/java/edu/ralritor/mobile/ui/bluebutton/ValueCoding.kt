/*
 * Holds a coding triple of system, code and display, all nullable, and implements Parcelable by
 * writing and reading the three strings in order.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

// Parcelable implementation for ValueCoding
data class ValueCoding(
    val system: String?,
    val code: String?,
    val display: String?
) : Parcelable {

    /**
     * Unlike the other models here, the strings are read without defaulting, so a null that
     * writeToParcel wrote comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(system)
        parcel.writeString(code)
        parcel.writeString(display)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ValueCoding> {
        override fun createFromParcel(parcel: Parcel): ValueCoding {
            return ValueCoding(parcel)
        }

        override fun newArray(size: Int): Array<ValueCoding?> {
            return arrayOfNulls(size)
        }
    }
}
