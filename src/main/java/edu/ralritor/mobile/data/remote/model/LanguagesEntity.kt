package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A language of the directory (GET /directoriesapi/languages).
 */
data class LanguagesEntity(
    @SerializedName("LanguageID")
    val id: String,
    @SerializedName("LanguageDesc")
    val desc: String
)
