/*
 * Maps a specialty entry, and both fields are nullable, so absent keys are tolerated.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class SpecialityEntity(
    @SerializedName("SpecialtyID")
    val specialtyID: String?,
    @SerializedName("SpecialtyName")
    val specialtyName: String?
)
