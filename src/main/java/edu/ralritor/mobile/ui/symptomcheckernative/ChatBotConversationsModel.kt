/*
 * Pairs an optional list of activities with a required watermark string.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class ChatBotConversationsModel(
    val activities: List<Activity>?,
    val watermark: String
)
