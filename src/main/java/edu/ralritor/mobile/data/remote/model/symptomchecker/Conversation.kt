package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

/**
 * The conversation an activity belongs to, as the chat bot sends it.
 */
data class Conversation(
    @SerializedName("id")
    val id: String
)
