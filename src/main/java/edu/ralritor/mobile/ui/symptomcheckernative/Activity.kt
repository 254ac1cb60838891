/*
 * Holds one activity record as plain nullable values, so any field absent from its source stays
 * null; it has no behavior beyond the generated data-class members.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class Activity(
        val type: String?,
        val id: String?,
        val timestamp: String?,
        val serviceUrl: String?,
        val channelId: String?,
        val from: From?,
        val conversation: Conversation?,
        val text: String?,
        val channelData: ChannelData?,
        val attachments: List<Attachment>?,
        val entities: List<*>?,
        val replyToId: String?
)
