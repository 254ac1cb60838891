package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

//Metadata received with the response
data class Meta(
    @SerializedName("lastUpdated")
    val lastUpdated: String
)
