/*
 * Holds a nested coding object and a URL string and copies them into and out of an Android Parcel.
 * The coding object is written first and the string second, and the Parcel constructor reads them
 * back in that order.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceCareTeamExtension(
    val valueCoding: CareTeamExtensionValueCoding?,
    val url: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CareTeamExtensionValueCoding::class.java.classLoader),
        parcel.readString()
    ) {
    }

    /**
     * The writeParcelable call stores the object's class name before its fields, or a null marker.
     * The readParcelable call uses that name with the given class loader to find the creator.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(valueCoding, flags)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceCareTeamExtension> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceCareTeamExtension {
            return EOBAttributesEntryResourceCareTeamExtension(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceCareTeamExtension?> {
            return arrayOfNulls(size)
        }
    }
}
