/*
 * Holds one chat activity as Gson reads it from JSON, with each property bound to the key named in
 * its SerializedName annotation.
 */
package edu.ralritor.mobile.data.remote.model.symptomchecker

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves it null; attachments and
 * entities then stay null, not empty, and entities keeps items untyped as Any.
 */
data class Activity(
    @SerializedName("type") val type: String?,
    @SerializedName("id") val id: String?,
    @SerializedName("timestamp") val timestamp: String?,
    @SerializedName("serviceUrl") val serviceUrl: String?,
    @SerializedName("channelId") val channelId: String?,
    @SerializedName("from") val from: From?,
    @SerializedName("conversation") val conversation: Conversation?,
    @SerializedName("text") val text: String?,
    @SerializedName("channelData") val channelData: ChannelData?,
    @SerializedName("attachments") val attachments: List<Attachment>?,
    @SerializedName("entities") val entities: List<Any>?,
    @SerializedName("replyToId") val replyToId: String?
)
