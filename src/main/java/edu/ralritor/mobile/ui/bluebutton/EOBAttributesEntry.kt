/*
 * A Parcelable entry pairing an optional URL string with an optional nested resource, both of
 * which may be null.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntry(
    val fullUrl: String?,
    val resource: EOBAttributesEntryResource?
) : Parcelable {
    /**
     * Fields are read in the same order writeToParcel writes them, string first and resource
     * second; the resource class's loader is used so the nested object can be recreated.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(EOBAttributesEntryResource::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fullUrl)
        parcel.writeParcelable(resource, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, which is the name Android looks up to rebuild this type from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<EOBAttributesEntry> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntry {
            return EOBAttributesEntry(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntry?> {
            return arrayOfNulls(size)
        }
    }
}
