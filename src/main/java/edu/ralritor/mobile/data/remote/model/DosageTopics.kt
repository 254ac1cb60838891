/*
 * Gson wrapper that reads the JSON array under the key titles into topics.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class DosageTopics(
    @SerializedName("titles")
    val topics: List<DosageTopicEntity>
)
