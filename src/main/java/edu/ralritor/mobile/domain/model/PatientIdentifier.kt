/*
 * Holds one patient ID with its ID type, read from PascalCase JSON keys.
 */
package edu.ralritor.mobile.domain.model

import com.google.gson.annotations.SerializedName

data class PatientIdentifier(
    @SerializedName("PatientID")
    val patientId: String,

    @SerializedName("PatientIDType")
    val patientIDType: String
)
