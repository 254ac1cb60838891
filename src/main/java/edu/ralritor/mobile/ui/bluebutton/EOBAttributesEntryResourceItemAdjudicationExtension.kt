/*
 * Parcels an extension pair, a nullable nested value coding and a nullable url string, with the
 * constructor reading them in the order writeToParcel writes them.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemAdjudicationExtension(
    val valueCoding: EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding?,
    val url: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding::class.java.classLoader),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable also records the object's class name, which readParcelable uses with the
        // given class loader to find its creator. A null valueCoding comes back as null.
        dest.writeParcelable(valueCoding, flags)
        dest.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemAdjudicationExtension> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemAdjudicationExtension {
            return EOBAttributesEntryResourceItemAdjudicationExtension(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemAdjudicationExtension?> {
            return arrayOfNulls(size)
        }
    }
}
