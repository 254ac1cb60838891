/*
 * Wraps an optional Float quantity so it can pass through an Android Parcel. writeToParcel and the
 * secondary constructor must stay symmetric.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemQuantity(val value: Float?) : Parcelable {

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemQuantity> {

        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemQuantity {
            return EOBAttributesEntryResourceItemQuantity(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemQuantity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * readValue reads the type tag that writeValue stored, so a null quantity comes back as null.
     * The as? Float cast also yields null if anything other than a Float was stored.
     */
    constructor(parcel: Parcel) : this(parcel.readValue(Float::class.java.classLoader) as? Float)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(value)
    }
}
