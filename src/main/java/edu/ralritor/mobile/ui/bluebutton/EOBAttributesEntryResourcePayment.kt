/*
 * Nests an optional amount object inside its own Parcel. writeToParcel hands the amount off to
 * that class's own writing, and the secondary constructor rebuilds it with readParcelable.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourcePayment(val amount: EOBAttributesEntryResourcePaymentAmount?) : Parcelable {

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourcePayment> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourcePayment {
            return EOBAttributesEntryResourcePayment(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourcePayment?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The amount class's loader is passed so the Parcel can find that class's CREATOR. An amount
     * written as null reads back as null.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable(EOBAttributesEntryResourcePaymentAmount::class.java.classLoader))

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(amount, flags)
    }
}
