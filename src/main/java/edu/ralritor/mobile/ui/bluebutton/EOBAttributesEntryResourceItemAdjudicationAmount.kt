/*
 * Parcels an amount made of two nullable strings and a nullable Double.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemAdjudicationAmount(
    val code: String?,
    val system: String?,
    val value: Double?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(system)
        // writeValue is used instead of writeDouble so that a null value can be written and kept
        // apart from 0.0.
        dest.writeValue(value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemAdjudicationAmount> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemAdjudicationAmount {
            return EOBAttributesEntryResourceItemAdjudicationAmount(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemAdjudicationAmount?> {
            return arrayOfNulls(size)
        }
    }
}
