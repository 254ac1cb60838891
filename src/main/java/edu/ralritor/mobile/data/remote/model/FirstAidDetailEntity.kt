/*
 * Gson model for a first-aid entry's full content, where the JSON keys imageref and thumbref map
 * to imageRef and thumbRef.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class FirstAidDetailEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("imageref")
    val imageRef: String,
    @SerializedName("thumbref")
    val thumbRef: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("source")
    val source: String,
    @SerializedName("copyright")
    val copyright: String
)
