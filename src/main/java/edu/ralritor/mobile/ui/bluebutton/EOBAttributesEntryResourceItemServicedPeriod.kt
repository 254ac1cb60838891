/*
 * Moves an optional start and end pair through an Android Parcel. Both values are kept as plain
 * strings, with no date parsing here.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemServicedPeriod(val start: String?, val end: String?) : Parcelable {

    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemServicedPeriod> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemServicedPeriod {
            return EOBAttributesEntryResourceItemServicedPeriod(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemServicedPeriod?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads start and then end, the same order writeToParcel writes them. readString returns null
     * for a string that was written as null, so a missing bound stays missing.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(start)
        parcel.writeString(end)
    }
}
