package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The security questions a new MyChart account can choose from.
 */
data class MyChartSecurityQuestionsEntity(
    @SerializedName("questions")
    val questions: List<String>
)
