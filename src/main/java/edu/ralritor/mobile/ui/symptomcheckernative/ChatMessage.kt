/*
 * Mutable chat entry: text with optional option, severity and concept-id lists. By default it is a
 * bot message with action NONE, shown collapsed.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

class ChatMessage(
    var text: String,
    var mcOptions: ArrayList<String>? = null,
    var type: ChatType = ChatType.BOT,
    var action: ChatAction? = ChatAction.NONE,
    var mcSeverity: ArrayList<String>? = null,
    var conceptIDArray: ArrayList<String>? = null,
    val multiplyQuestionType: QuestionType? = null,
    var expanded: Boolean = false,
    val conversationId: String? = null
)
