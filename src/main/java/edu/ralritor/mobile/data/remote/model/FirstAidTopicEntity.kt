/*
 * Gson model for one first-aid list item, holding a thumbnail reference and a flag read from
 * lifethreatening.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class FirstAidTopicEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("thumbref")
    val thumbRef: String,
    @SerializedName("lifethreatening")
    val lifeThreatening: Boolean
)
