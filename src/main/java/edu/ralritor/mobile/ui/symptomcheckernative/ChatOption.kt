/*
 * Holds one answer choice for the chat list. selected starts false and, like text and severityUrl,
 * can change, while conceptId cannot.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

class ChatOption(text: String, severityUrl: String, conceptId: String, selected: Boolean = false) {
    var text: String
    val conceptId: String
    var severityUrl: String
    var selected: Boolean = selected

    init {
        this.text = text
        this.conceptId = conceptId
        this.severityUrl = severityUrl
    }

}
