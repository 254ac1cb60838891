/*
 * Groups an optional coding, a url and an optional quantity into one Parcelable. The two nested
 * objects go through writeParcelable, while the url sits between them as a plain string, so the
 * read side must follow the same coding, url, quantity sequence.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemExtension(
    val valueCoding: EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding?,
    val url: String?,
    val valueQuantity: EOBAttributesEntryResourceItemExtensionValueQuantity?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemExtension> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemExtension {
            return EOBAttributesEntryResourceItemExtension(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemExtension?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each nested type supplies its own class loader so the Parcel can locate that type's CREATOR
     * while reading.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding::class.java.classLoader),
        parcel.readString(),
        parcel.readParcelable(EOBAttributesEntryResourceItemExtensionValueQuantity::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(valueCoding, flags)
        parcel.writeString(url)
        parcel.writeParcelable(valueQuantity, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
