/*
 * Three optional strings that act as the element type of the modifier and service lists. Each list
 * element is flattened and rebuilt through this class's CREATOR.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class EOBAttributesEntryResourceItemServiceCoding(val version: String?, val system: String?, val code: String?) : Parcelable {

    /**
     * Kotlin exposes a companion named CREATOR as the static field Android looks up when it
     * unparcels this class or a typed list of it.
     */
    companion object CREATOR : Parcelable.Creator<EOBAttributesEntryResourceItemServiceCoding> {
        override fun createFromParcel(parcel: Parcel): EOBAttributesEntryResourceItemServiceCoding {
            return EOBAttributesEntryResourceItemServiceCoding(parcel)
        }

        override fun newArray(size: Int): Array<EOBAttributesEntryResourceItemServiceCoding?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Parcels carry no field names, so reads follow the write order: version, system, code.
     * Swapping two lines in either place would silently swap those values.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        parcel.writeString(system)
        parcel.writeString(code)
    }
}
