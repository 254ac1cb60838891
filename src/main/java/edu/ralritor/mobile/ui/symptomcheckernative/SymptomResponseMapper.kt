/*
 * Converts a domain conversation response into the UI ChatBotConversationsModel. Each activity is
 * rebuilt with its attachments, bodies, channel data and entities, keeping their order and the
 * watermark.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.ChatBotConversationsInfo

class SymptomResponseMapper {

    fun toResponse(info: ChatBotConversationsInfo): ChatBotConversationsModel {
        val acts = mutableListOf<Activity>()
        // Null activities give an empty list, and null nested lists likewise become empty lists.
        info.activities?.forEach { a ->
            val ents = mutableListOf<Any?>()
            a.entities?.forEach {
                ents.add(it)
            }

            var bot : Body
            val atts = mutableListOf<Attachment>()
            a.attachments?.forEach {  att ->
                var content: Content? = null
                // An attachment without content is still kept, with null content.
                if (att.content != null) {
                    val bodies = mutableListOf<Body>()
                    att.content.body?.forEach {
                        // Missing heights become empty strings, so Body and Content never hold a
                        // null height.
                        bot = Body(it.type, it.id, it.text, it.height.orEmpty())
                        bodies.add(bot)
                    }
                    content = Content(att.content.type, att.content.version, bodies, att.content.height.orEmpty())
                }
                atts.add(Attachment(att.contentType, content))
            }

            // Channel data stays null when absent, and from and conversation likewise map to null.
            var chdata: ChannelData? = null
            if (a.channelData != null) {
                chdata = ChannelData(
                    a.channelData.encounterToken,
                    a.channelData.appIntentType,
                    a.channelData.isFollowUp
                )
            }

            acts.add(
                Activity(
                    a?.type,
                    a?.id,
                    a?.timestamp,
                    a?.serviceUrl,
                    a?.channelId,
                    a?.from?.let { from -> From(from.id, from.name) },
                    a?.conversation?.let { conv -> Conversation(conv.id) },
                    a?.text,
                    chdata,
                    atts,
                    ents,
                    a?.replyToId
                )
            )
        }
        // The watermark is passed through unchanged.
        return ChatBotConversationsModel(acts, info.watermark)
    }
}
