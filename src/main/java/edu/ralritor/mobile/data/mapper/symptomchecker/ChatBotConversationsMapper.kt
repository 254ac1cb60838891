package edu.ralritor.mobile.data.mapper.symptomchecker

import edu.ralritor.mobile.data.remote.model.symptomchecker.Body
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsEntity
import edu.ralritor.mobile.domain.model.symptomchecker.ChatBotActivityInfo
import edu.ralritor.mobile.domain.model.symptomchecker.ChatBotAttachment
import edu.ralritor.mobile.domain.model.symptomchecker.ChatBotContentBody
import edu.ralritor.mobile.domain.model.symptomchecker.ChannelData
import edu.ralritor.mobile.domain.model.symptomchecker.ChatBotConversationsInfo
import edu.ralritor.mobile.domain.model.symptomchecker.Content
import edu.ralritor.mobile.domain.model.symptomchecker.Conversation
import edu.ralritor.mobile.domain.model.symptomchecker.From

/**
 * Mapper to convert between [ChatBotConversationsInfo] and [ChatBotConversationsEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class ChatBotConversationsMapper {
    /**
     * Convert [ChatBotConversationsEntity] to [ChatBotConversationsInfo]
     *
     * @param conversationsEntity Entity from data layer
     * @return Model for domain layer
     */
    fun mapConversations(conversationsEntity: ChatBotConversationsEntity): ChatBotConversationsInfo {
        // Null activities give an empty list rather than null, and watermark is still copied in
        // that case.
        val activity2s = ArrayList<ChatBotActivityInfo>()

        if(conversationsEntity.activities!= null) {
            for (activity2 in conversationsEntity.activities) {

                // Entities are copied one by one into a new list of Any, and a null entities list
                // becomes an empty one.
                val entities = ArrayList<Any>()
                if(activity2.entities!= null) {
                    for (entity in activity2.entities) {
                        val any = entity
                        entities.add(any)
                    }
                }

                val attachment2s = ArrayList<ChatBotAttachment>()
                if(activity2.attachments!= null) {
                    for (attachment in activity2.attachments) {

                        // Content stays null when the attachment has none. A null body list inside
                        // content gives an empty bodies list instead.
                        var content2: Content? = null
                        if(attachment.content != null) {
                            val bodies = ArrayList<ChatBotContentBody>()


                            // Reading content.body here relies on the null check above to
                            // smart-cast content.
                            val bodyEntities: List<Body>? = attachment.content.body
                            if (bodyEntities != null) {
                                for (bodyEntity in bodyEntities) {
                                    val body2 = ChatBotContentBody(
                                        bodyEntity.type,
                                        bodyEntity.id,
                                        bodyEntity.text,
                                        bodyEntity.height
                                    )
                                    bodies.add(body2)
                                }
                            }

                            content2 = Content(
                                attachment.content.type,
                                attachment.content.version,
                                bodies,
                                attachment.content.height
                            )
                        }
                        val attachment2 = ChatBotAttachment(
                            attachment.contentType,
                            content2
                        )

                        attachment2s.add(attachment2)
                    }
                }

                // ChannelData is null only when the whole channelData object is null. Its three
                // fields may each still be null and pass through as they are.
                var channelData2: ChannelData? = null
                if(activity2.channelData!= null) {
                    var one: String? = null
                    if(activity2.channelData.encounterToken!= null) {
                        one = activity2.channelData.encounterToken
                    }

                    var two: String? = null
                    if(activity2.channelData.appIntentType!= null) {
                        two = activity2.channelData.appIntentType
                    }

                    var three: String? = null
                    if(activity2.channelData.isFollowUp!= null) {
                        three = activity2.channelData.isFollowUp
                    }

                    channelData2 = ChannelData(
                        one,
                        two,
                        three
                    )
                }

                // From and Conversation are likewise null whenever their source object is null.
                var from: From? = null
                if(activity2.from!= null) {
                    from = From(
                        activity2.from.id,
                        activity2.from.name
                    )
                }

                var conversation: Conversation? = null
                if(activity2.conversation!= null) {
                    conversation = Conversation(
                        activity2.conversation.id
                    )
                }

                // The values one to seven are nullable strings. Each check leaves null as null, so
                // every value equals its source field.
                var one: String? = null
                if(activity2.type!= null) {
                    one = activity2.type
                }

                var two: String? = null
                if(activity2.id!= null) {
                    two = activity2.id
                }

                var three: String? = null
                if(activity2.timestamp!= null) {
                    three = activity2.timestamp
                }

                var four: String? = null
                if(activity2.serviceUrl!= null) {
                    four = activity2.serviceUrl
                }

                var five: String? = null
                if(activity2.channelId!= null) {
                    five = activity2.channelId
                }

                var six: String? = null
                if(activity2.text!= null) {
                    six = activity2.text
                }

                var seven: String? = null
                if(activity2.replyToId!= null) {
                    seven = activity2.replyToId
                }

                // Arguments are positional. from and conversation sit between channelId and text,
                // and replyToId comes last, so the order here does not follow one to seven.
                val activity21 = ChatBotActivityInfo(
                    one,
                    two,
                    three,
                    four,
                    five,
                    from,
                    conversation,
                    six,
                    channelData2,
                    attachment2s,
                    entities,
                    seven
                )

                activity2s.add(activity21)
            }
        }
        return  ChatBotConversationsInfo(
            activity2s,
            conversationsEntity.watermark
        )
    }
}
