package edu.ralritor.mobile.ui.symptomcheckernative

/** How ChatActivity runs: the question-driven symptom flow or the chat bot conversation. */
enum class ChatMethod {
    NORMAL_CHAT,
    CHAT_BOT
}
