/*
 * Models a verification question response: a session ID plus questions whose answer choices nest
 * inside a questionSelect object.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class VerificationQuestionsEntity(
    @SerializedName("sessionID")
    val sessionID: String,
    @SerializedName("questionSet")
    val questionSet: List<QuestionSet>
) {
    data class QuestionSet(
        @SerializedName("questionType")
        val questionType: Int,
        @SerializedName("questionText")
        val questionText: String,
        @SerializedName("questionSelect")
        val questionSelect: QuestionSelect
    )

    /**
     * This extra wrapper matches the JSON nesting, where the choices sit under questionChoice.
     */
    data class QuestionSelect(
        @SerializedName("questionChoice")
        val questionChoice: List<String>
    )
}
