/*
 * Gson wrapper that turns the JSON array under titles into first-aid topic items.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class FirstAidTopics(
    @SerializedName("titles")
    val topics: List<FirstAidTopicEntity>
)
