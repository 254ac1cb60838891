/*
 * Nests an optional coverage object inside a Parcelable, so writing an insurance entry also writes
 * its coverage, and reading it rebuilds both levels.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceInsurance(
    val coverage: EOBAttributesEntryResourceInsuranceCoverage?
) :
    Parcelable {

    /**
     * readParcelable needs the coverage class's loader to find its CREATOR; a null coverage
     * written by writeParcelable comes back as null.
     */
    constructor(parcel: Parcel) : this(
        coverage = parcel.readParcelable(EOBAttributesEntryResourceInsuranceCoverage::class.java.classLoader)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(coverage, flags)
    }

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceInsurance> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceInsurance {
            return EOBAttributesEntryResourceInsurance(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceInsurance?> {
            return arrayOfNulls(size)
        }
    }
}
