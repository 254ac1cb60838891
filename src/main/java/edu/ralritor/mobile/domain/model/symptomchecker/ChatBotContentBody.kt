/*
 * Holds one body entry in which only height may be null.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class ChatBotContentBody(
    val type: String,
    val id: String,
    val text: String,
    val height: String?
)
