/*
 * Wraps a coding, an identifier and a url string as one Parcelable so the whole extension can
 * travel in a Bundle or Intent. The nested objects are written with writeParcelable, so each
 * records its own class and is rebuilt by its own CREATOR.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemAdjudicationLocationCodeableConceptExtension(
    val valueCoding: EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding?,
    val valueIdentifier: EOBAttributesEntryResourceIdentifier?,
    val url: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemAdjudicationLocationCodeableConceptExtension> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemAdjudicationLocationCodeableConceptExtension {
            return EOBAttributesEntryResourceItemAdjudicationLocationCodeableConceptExtension(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemAdjudicationLocationCodeableConceptExtension?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each readParcelable uses the nested type's class loader to find its CREATOR, and a null
     * field written by writeParcelable reads back as null. The order must match writeToParcel:
     * coding, identifier, then url.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding::class.java.classLoader),
        parcel.readParcelable(EOBAttributesEntryResourceIdentifier::class.java.classLoader),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(valueCoding, flags)
        parcel.writeParcelable(valueIdentifier, flags)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }
}
