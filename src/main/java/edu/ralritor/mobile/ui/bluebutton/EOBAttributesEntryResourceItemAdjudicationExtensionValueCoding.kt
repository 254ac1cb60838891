/*
 * Carries four nullable strings between Android components by flattening them into a Parcel and
 * rebuilding them in the same order. CREATOR is the entry point the platform calls to unflatten,
 * and it hands the Parcel to the secondary constructor.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding(
    val code: String?,
    val system: String?,
    val display: String?,
    val value: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding {
            return EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads code, system, display and value in exactly the order writeToParcel writes them, so
     * changing the order on either side would shift each value into its neighbour's field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(system)
        parcel.writeString(display)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }
}
