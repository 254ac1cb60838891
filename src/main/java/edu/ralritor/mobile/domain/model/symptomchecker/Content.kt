/*
 * Holds required type and version strings with an optional ChatBotContentBody list and height.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class Content(
    val type: String,
    val version: String,
    val body: List<ChatBotContentBody>?,
    val height: String?
)
