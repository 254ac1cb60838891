/*
 * Holds an optional code, system and Double value, and is the object nested inside the payment
 * class. Fields are written and read strictly in the order code, system, value.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourcePaymentAmount(val code: String?, val system: String?, val value : Double?) : Parcelable {

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourcePaymentAmount> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourcePaymentAmount {
            return EOBAttributesEntryResourcePaymentAmount(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourcePaymentAmount?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The Double goes through readValue rather than a primitive read, so a missing value keeps its
     * null instead of becoming a number. The as? Double cast gives null for any other stored type.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readValue(Double::class.java.classLoader) as? Double)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(system)
        parcel.writeValue(value)
    }
}
