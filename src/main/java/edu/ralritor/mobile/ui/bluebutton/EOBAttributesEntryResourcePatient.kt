/*
 * Carries a single optional reference string through an Android Parcel.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourcePatient(val reference : String?) : Parcelable {

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourcePatient> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourcePatient {
            return EOBAttributesEntryResourcePatient(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourcePatient?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The only read here mirrors the only write in writeToParcel, so a null reference comes back
     * as null.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    /**
     * Returns zero because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reference)
    }
}
