/*
 * Gson model for one dosage topic: an id and its title.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class DosageTopicEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String
)
