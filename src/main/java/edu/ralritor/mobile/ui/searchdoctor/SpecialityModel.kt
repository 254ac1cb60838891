/*
 * Parcelable pair of a nullable specialty id and name, written as two strings and read back in
 * that same order by the parcel constructor.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.os.Parcel
import android.os.Parcelable

data class SpecialityModel(
    val specialtyId: String?,
    val specialtyName: String?
) : Parcelable {
    /**
     * The first string read is the id and the second the name; this order must match writeToParcel
     * or the two values swap.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(specialtyId)
        parcel.writeString(specialtyName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpecialityModel> {
        override fun createFromParcel(parcel: Parcel): SpecialityModel {
            return SpecialityModel(parcel)
        }

        override fun newArray(size: Int): Array<SpecialityModel?> {
            return arrayOfNulls(size)
        }
    }

}
