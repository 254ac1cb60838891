package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * An insurance plan of the directory (GET /directoriesapi/insuranceplans).
 */
data class InsurancesEntity(
    @SerializedName("InsurancePlanID")
    val id: String,
    @SerializedName("InsurancePlanName")
    val name: String
)
