package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

/**
 * Maps response for specialty list.
 */
data class SCSpecialtyListEntity(
    @SerializedName("SpecialtyID")
    val SpecialtyID: String,
    @SerializedName("SpecialtyName")
    val SpecialtyName: String
)
