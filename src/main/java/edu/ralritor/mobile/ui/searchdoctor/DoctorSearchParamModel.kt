/*
 * Carries the criteria of a doctor search as a Parcelable. These are the name, gender, speciality,
 * zip code, an optional NPI list, a paging offset, a result limit and a COVID-flow flag. The
 * Parcel constructor and writeToParcel mirror each other field by field. A new field must be added
 * at the same position in both, or every later value is read into the wrong property.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.os.Parcel
import android.os.Parcelable

data class DoctorSearchParamModel(val firstName: String?,
                                  val lastName: String?,
                                  val gender: String?,
                                  var speciality: String?,
                                  val zipCode: String?,
                                  var offset: Int,
                                  val npis: List<String>?,
                                  var maxResult: Int = 0,
                                  var isFromCOVIDFlow: Boolean = false) : Parcelable {
    /**
     * The Boolean comes back from one byte: any nonzero byte means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.createStringArrayList(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(gender)
        parcel.writeString(speciality)
        parcel.writeString(zipCode)
        parcel.writeInt(offset)
        // A null npis list is written as length -1, and createStringArrayList turns it back into
        // null rather than an empty list.
        parcel.writeStringList(npis)
        parcel.writeInt(maxResult)
        // Booleans have no direct Parcel write here, so the flag is stored as 1 for true and 0 for
        // false.
        parcel.writeByte(if (isFromCOVIDFlow) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DoctorSearchParamModel> {
        override fun createFromParcel(parcel: Parcel): DoctorSearchParamModel {
            return DoctorSearchParamModel(parcel)
        }

        override fun newArray(size: Int): Array<DoctorSearchParamModel?> {
            return arrayOfNulls(size)
        }
    }
}
