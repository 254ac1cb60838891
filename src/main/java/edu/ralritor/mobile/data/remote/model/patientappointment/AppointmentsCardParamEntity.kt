/*
 * Gson maps these two patient identifier fields to the JSON keys PatientID and PatientIDType.
 */
package edu.ralritor.mobile.data.remote.model.patientappointment

import com.google.gson.annotations.SerializedName

class AppointmentsCardParamEntity(
    @SerializedName("PatientID") val patientId: String,
    @SerializedName("PatientIDType") val patientIDType: String
)
