package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

//Knowing name of the patient
data class Name(
    @SerializedName("use")
    val use: String,
    @SerializedName("family")
    val family: String,
    @SerializedName("given")
    val given: List<String>
)
