/*
 * Holds the flattened patient demographics for display and implements Parcelable so it can travel
 * as an Intent extra. writeToParcel and the Parcel constructor handle the same fourteen fields,
 * and each reads or writes them in the same fixed order. Any field added must be placed at the
 * same position in both, or every later field would be read into the wrong property.
 */
package edu.ralritor.mobile.ui.myprofile

import android.os.Parcel
import android.os.Parcelable

class PatientDemographicsModel(
    val givenName: String?,
    val familyName: String?,
    val middleName: String?,
    val mobilePhone: List<String>?,
    val workPhone: List<String>?,
    val homePhone: List<String>?,
    val email: List<String>?,
    val address: String?,
    val careProvider: String?,
    val gender: String?,
    val birthDate: String?,
    val ethnicity: String?,
    val maritalStatus: String?,
    val status: String?) : Parcelable {

    companion object {

        /**
         * Exposed as a static Java field because Android looks up CREATOR by that name when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PatientDemographicsModel> = object : Parcelable.Creator<PatientDemographicsModel> {
            override fun createFromParcel(source: Parcel): PatientDemographicsModel = PatientDemographicsModel(source)
            override fun newArray(size: Int): Array<PatientDemographicsModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.createStringArrayList(),
        source.createStringArrayList(),
        source.createStringArrayList(),
        source.createStringArrayList(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(givenName)
        writeString(familyName)
        writeString(middleName)
        // A null list is written with a length of -1, which createStringArrayList turns back into
        // null, so null lists stay null after the round trip.
        writeStringList(mobilePhone)
        writeStringList(workPhone)
        writeStringList(homePhone)
        writeStringList(email)
        writeString(address)
        writeString(careProvider)
        writeString(gender)
        writeString(birthDate)
        writeString(ethnicity)
        writeString(maritalStatus)
        writeString(status)
    }
}
