package edu.ralritor.mobile.domain.model

/**
 * The answers to one set of identity verification questions, sent for grading.
 */
data class AnswerInfo(
    val sessionId: String,
    val answers: List<Int>,
    val languageCode: String?
)
