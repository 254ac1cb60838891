package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

//Patient Information
data class Patient(
    @SerializedName("reference")
    val reference: String?
)
