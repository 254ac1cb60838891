/*
 * Holds a single nullable reference string and makes it Parcelable;
 * EOBAttributesEntryResourceInsurance writes and reads it as its nested coverage.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceInsuranceCoverage(
    val reference: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        reference = parcel.readString()
    )

    override fun describeContents(): Int = 0

    /**
     * The one string written here is all the Parcel constructor reads back, so no count or marker
     * comes before it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reference)
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceInsuranceCoverage> {

        override fun createFromParcel(source: Parcel): EOBAttributesEntryResourceInsuranceCoverage {
            return EOBAttributesEntryResourceInsuranceCoverage(source)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceInsuranceCoverage?> {
            return arrayOfNulls(size)
        }
    }
}
