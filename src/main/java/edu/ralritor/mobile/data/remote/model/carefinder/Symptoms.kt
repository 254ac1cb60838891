/*
 * Gson fills one symptom from JSON: an integer id, a name and keyword strings.
 */
package edu.ralritor.mobile.data.remote.model.carefinder

import com.google.gson.annotations.SerializedName

data class Symptoms(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("keywords")
    val keywords: List<String>,
)
