package edu.ralritor.mobile.ui.symptomcheckernative

/** Who wrote a chat message: the bot or the user. */
enum class ChatType {
    BOT,
    USER
}
