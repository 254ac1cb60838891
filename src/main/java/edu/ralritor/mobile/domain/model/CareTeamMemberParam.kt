/*
 * Gson-mapped patient identifier pair; Kotlin callers that omit PatientIDType get "EPI".
 */
package edu.ralritor.mobile.domain.model

import com.google.gson.annotations.SerializedName

data class CareTeamMemberParam(
        @SerializedName("PatientID") val PatientID : String?,
        @SerializedName("PatientIDType") val PatientIDType : String = "EPI"
)
