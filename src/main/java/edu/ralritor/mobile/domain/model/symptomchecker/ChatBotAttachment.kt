/*
 * Pairs a required contentType string with a Content value that may be null.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class ChatBotAttachment(
    val contentType: String,
    val content: Content?
)
