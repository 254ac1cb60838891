package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

//Identification field for identifying patient
data class Identifier(
    @SerializedName("system")
    val system: String,
    @SerializedName("value")
    val value: String
)
