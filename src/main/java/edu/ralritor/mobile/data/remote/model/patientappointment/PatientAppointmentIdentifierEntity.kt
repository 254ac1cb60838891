/*
 * Pairs a patient ID and a contact ID, each with its ID type, under capitalized JSON keys.
 */
package edu.ralritor.mobile.data.remote.model.patientappointment

import com.google.gson.annotations.SerializedName

class PatientAppointmentIdentifierEntity(
    @SerializedName("PatientID") val patientId: String,
    @SerializedName("PatientIDType") val patientIDType: String,
    @SerializedName("ContactID") val contactId: String,
    @SerializedName("ContactIDType") val contactIdType: String
)
