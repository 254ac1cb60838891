/*
 * Holds a patient ID, its type and a date range, all unchecked strings, under capitalized JSON
 * keys.
 */
package edu.ralritor.mobile.data.remote.model.patientappointment

import com.google.gson.annotations.SerializedName

class PatientAppointmentsParamEntity(
    @SerializedName("PatientID") val patientId: String,
    @SerializedName("PatientIDType") val patientIDType: String,
    @SerializedName("StartDate") val startDate: String,
    @SerializedName("EndDate") val endDate: String
)
