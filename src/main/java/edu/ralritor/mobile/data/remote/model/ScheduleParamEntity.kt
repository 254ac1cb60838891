package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Data class holding schedule query parameters of provider.
 */
data class ScheduleParamEntity(
    @SerializedName("StartDate") val startDate: String,
    @SerializedName("EndDate") val endDate: String,
    @SerializedName("ProviderID") val providerID: String,
    @SerializedName("ProviderIDType") val providerIDType: String
)
