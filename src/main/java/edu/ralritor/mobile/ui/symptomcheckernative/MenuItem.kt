/*
 * Parcelable pair of strings, Identifier and Weight, that can be put into Intents or Bundles.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. A null string
 * read back becomes empty.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.os.Parcel
import android.os.Parcelable

data class MenuItem(
    val Identifier: String,
    val Weight: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Identifier)
        parcel.writeString(Weight)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MenuItem> {
        override fun createFromParcel(parcel: Parcel): MenuItem = MenuItem(parcel)
        override fun newArray(size: Int): Array<MenuItem?> = arrayOfNulls(size)
    }
}
