/*
 * Holds a created patient's record as Parcelable data, so it can be put into an intent or bundle.
 * Every nested type is Parcelable too, because @Parcelize needs each field to be writable to a
 * Parcel.
 */
package edu.ralritor.mobile.ui.patientregistration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CreatedPatientInfoModel(
    val code: Int,
    val ssn: String?,
    val dob: String?,
    val gender: String?,
    val patientIds: List<PatientIds>?,
    val name: Name?,
    val address: Address?,
    val isFromSignUpWithActivationCodeScreen: Boolean = false
): Parcelable {

    @Parcelize
    data class Address(
        val street: String?,
        val city: String?,
        val state: String?,
        val zipCode: String?,
        val email: String?,
        val streetLine2: String?,
        val phones: List<Phone>?
    ): Parcelable

    @Parcelize
    data class Name(
        val firstName: String?,
        val lastName: String?
    ): Parcelable

    @Parcelize
    data class PatientIds(
        val id: String,
        val type: String
    ): Parcelable

    @Parcelize
    data class Phone(
        val type: String,
        val number: String
    ): Parcelable
}
