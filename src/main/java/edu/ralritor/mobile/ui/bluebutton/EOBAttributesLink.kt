/*
 * Holds one link, a relation and a url, both nullable, and flattens it into a Parcel so the links
 * list of a larger Parcelable model can carry it.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesLink(
    val relation: String?,
    val url: String?
) : Parcelable {
    /**
     * Reads relation before url, in the same order that writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(relation)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesLink> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesLink {
            return EOBAttributesLink(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesLink?> {
            return arrayOfNulls(size)
        }
    }
}
