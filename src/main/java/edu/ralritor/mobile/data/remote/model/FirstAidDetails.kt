/*
 * Gson wrapper whose single JSON object under image holds the first-aid detail.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class FirstAidDetails(
    @SerializedName("image")
    val firstAidDetail: FirstAidDetailEntity
)
