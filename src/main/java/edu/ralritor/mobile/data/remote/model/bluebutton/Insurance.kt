package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

// Insurance Information
data class Insurance(
    @SerializedName("coverage")
    val coverage: Coverage?
)
