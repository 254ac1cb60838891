package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcels one nullable integer through the generic value path, which tags the entry with its type
 * so that null is kept distinct from zero.
 */
data class EOBAttributesEntryResourceItemExtensionValueQuantity(
    val value: Int?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemExtensionValueQuantity> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemExtensionValueQuantity {
            return EOBAttributesEntryResourceItemExtensionValueQuantity(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemExtensionValueQuantity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The safe cast yields null, instead of throwing, when readValue returns null or a non-Int.
     * For example, a written 0 reads back as 0, and a written null reads back as null.
     */
    constructor(parcel: Parcel) : this(parcel.readValue(Int::class.java.classLoader) as? Int) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(value)
    }

    override fun describeContents(): Int {
        return 0
    }
}
