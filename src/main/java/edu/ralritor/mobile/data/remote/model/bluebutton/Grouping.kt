package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

// Grouping Information
data class Grouping(
    @SerializedName("subGroup")
    val subGroup: String,
    @SerializedName("subPlan")
    val subPlan: String,
)
