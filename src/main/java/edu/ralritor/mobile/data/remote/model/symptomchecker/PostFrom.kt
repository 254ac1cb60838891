/*
 * Carries a sender id and name, written to JSON keys "id" and "name".
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

data class PostFrom(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String
)
