package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

//Link returned with the response
data class Link(
    @SerializedName("relation")
    val relation: String,
    @SerializedName("url")
    val url: String
)
