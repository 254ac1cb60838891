package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

/***
 * Response model for Care Points for a particular concept selected
 */
data class SCCalculateCarePointsEntity(
    @SerializedName("InputConceptId") val InputConceptId: Int,
    @SerializedName("CarePoints") val CarePoints: ArrayList<CarePoint>?
)
