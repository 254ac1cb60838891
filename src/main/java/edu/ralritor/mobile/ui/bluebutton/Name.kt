/*
 * Holds a person's name as a Parcelable: a use, a family name and a list of given names.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class Name(

    val use: String,
    val family: String,
    val given: List<String>

) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes. A null given list comes back as an empty list,
     * and null strings come back as empty strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: ArrayList<String>()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(use)
        parcel.writeString(family)
        parcel.writeStringList(given)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Name> {

        override fun createFromParcel(parcel: Parcel): Name {
            return Name(parcel)
        }

        override fun newArray(size: Int): Array<Name?> {
            return arrayOfNulls(size)
        }
    }
}
