/*
 * Gson model for one dosage entry's full content, with each property filled from the JSON key
 * named in its annotation.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class DosageDetailEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("author")
    val author: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("copyright")
    val copyright: String
)
