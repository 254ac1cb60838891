/*
 * Holds a session id, numeric answers and an optional language code.
 */
package edu.ralritor.mobile.ui.patientregistration

data class AnswerInfoModel(
        val sessionId: String,
        val answers: List<Number>,
        val languageCode: String?)
