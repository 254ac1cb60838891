/*
 * Carries an id and a name, read from JSON keys "id" and "name".
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

data class From(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String
)
