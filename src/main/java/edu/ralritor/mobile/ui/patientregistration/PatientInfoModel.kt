package edu.ralritor.mobile.ui.patientregistration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The details entered on the patient details screen; Parcelable so it travels to the verification
 * questions screen.
 */
@Parcelize
data class PatientInfoModel(
    val firstName: String,
    val middleName: String,
    val lastName: String,
    val dob: String,
    val address1: String,
    val address2: String,
    val city: String,
    val state: String,
    val country: String,
    val address_zip: String,
    val gender: String,
    val email: String,
    val phone: String,
    val mobile: String,
    val work: String,
    val language: String?,
    val ssn: String?
) : Parcelable
