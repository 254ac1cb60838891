/*
 * Request body that pairs a session ID with the user's integer answers; the language code may be
 * null.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class AnswerInfoEntity(
    @SerializedName("sessionID")
  val sessionId: String,
    @SerializedName("answers")
  val answers: List<Int>,
    @SerializedName("languageCode")
  val languageCode: String?
)
