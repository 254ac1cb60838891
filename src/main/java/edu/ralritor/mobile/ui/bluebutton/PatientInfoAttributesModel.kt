/*
 * Holds a patient record (type, ID, extensions, identifiers, names, gender, birth date, addresses)
 * and implements Parcelable by hand, writing and reading each field in a fixed order.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Parcel
import android.os.Parcelable

data class PatientInfoAttributesModel(
    val resourceType: String,
    val id: String,
    val extension: List<Extension>,
    val identifier: List<Identifier>,
    val name: List<Name>,
    val gender: String,
    val birthDate: String,
    val address: List<Address>
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them. A null string becomes an
     * empty string and a null list becomes an empty list, so no field is null after unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.createTypedArrayList(Extension.CREATOR) ?: arrayListOf(),
        parcel.createTypedArrayList(Identifier.CREATOR) ?: arrayListOf(),
        parcel.createTypedArrayList(Name.CREATOR) ?: arrayListOf(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.createTypedArrayList(Address.CREATOR) ?: arrayListOf()
    )

    /**
     * Any new field must be added here and in the parcel constructor at the same position, or
     * later fields will be read into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resourceType)
        parcel.writeString(id)
        parcel.writeTypedList(extension)
        parcel.writeTypedList(identifier)
        parcel.writeTypedList(name)
        parcel.writeString(gender)
        parcel.writeString(birthDate)
        parcel.writeTypedList(address)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android's Parcelable lookup finds it as the static CREATOR
     * field.
     */
    companion object CREATOR : Parcelable.Creator<PatientInfoAttributesModel> {
        override fun createFromParcel(parcel: Parcel): PatientInfoAttributesModel {
            return PatientInfoAttributesModel(parcel)
        }

        override fun newArray(size: Int): Array<PatientInfoAttributesModel?> {
            return arrayOfNulls(size)
        }
    }
}
