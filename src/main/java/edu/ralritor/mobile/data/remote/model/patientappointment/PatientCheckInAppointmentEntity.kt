/*
 * Holds the one Boolean that Gson reads from the IsSuccess JSON key.
 */
package edu.ralritor.mobile.data.remote.model.patientappointment

import com.google.gson.annotations.SerializedName

class PatientCheckInAppointmentEntity(
    @SerializedName("IsSuccess") val isSuccess: Boolean
)
