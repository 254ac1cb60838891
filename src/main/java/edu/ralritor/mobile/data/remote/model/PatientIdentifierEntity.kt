/*
 * Gson maps the JSON keys PatientID and PatientIDType onto one patient's ID and type.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class PatientIdentifierEntity(

    @SerializedName("PatientID")
    val patientId: String,

    @SerializedName("PatientIDType")
    val patientIDType: String
)
