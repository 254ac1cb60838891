package edu.ralritor.mobile.ui.symptomcheckernative

/** What a chat message asks of the user, which decides how ChatAdapter renders it. */
enum class ChatAction {
    NONE,
    INFO,
    YES_NO,
    MULTIPLE_CHOICE,
    SYMPTOMS,
    RECOMMENDATION
}
