/*
 * Address is a parcelable value holding district, state and postal code, written to and read from
 * a Parcel as three strings in one fixed order.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class Address(
    val district: String,
    val state: String,
    val postalCode: String
) : Parcelable {

    // Missing strings are read back as empty
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * The write order here must match the read order in the Parcel constructor, or fields come
     * back swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(district)
        parcel.writeString(state)
        parcel.writeString(postalCode)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address = Address(parcel)

        /**
         * Slots start as null.
         */
        override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
    }
}
