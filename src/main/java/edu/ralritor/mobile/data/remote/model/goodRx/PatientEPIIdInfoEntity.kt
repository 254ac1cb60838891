/*
 * Maps a JSON object with PatientID and PatientIDType keys onto two string properties through
 * Gson.
 */
package edu.ralritor.mobile.data.remote.model.goodRx

import com.google.gson.annotations.SerializedName

data class PatientEPIIdInfoEntity(
    @SerializedName("PatientID")
    val patientID: String,
    @SerializedName("PatientIDType")
    val patientIDType: String
)
