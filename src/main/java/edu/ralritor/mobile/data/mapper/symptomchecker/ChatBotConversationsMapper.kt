/*
 * Converts a chat bot conversations response entity into ChatBotConversationsInfo. It walks each
 * activity and, inside it, the entities and the attachments with their content bodies. It also
 * converts the channel data, the sender and the conversation reference, turning each entity object
 * into its domain counterpart. Every nullable part is checked before use: a missing collection
 * becomes an empty list and a missing single object becomes null. The activity list in the result
 * is therefore never null. The watermark is copied through unchanged next to the built activities.
 */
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
        val activityInfos = ArrayList<ChatBotActivityInfo>()

        // With no activities the result still holds an empty list rather than null, so callers can
        // iterate it directly.
        if(conversationsEntity.activities!= null) {
            for (activity in conversationsEntity.activities) {

                // Entities are copied item by item into a new list of Any. The elements are the
                // same objects as in the entity; only the list itself is new.
                val entities = ArrayList<Any>()
                if(activity.entities!= null) {
                    for (entity in activity.entities) {
                        entities.add(entity)
                    }
                }

                val attachmentInfos = ArrayList<ChatBotAttachment>()
                if(activity.attachments!= null) {
                    for (attachment in activity.attachments) {

                        // Stays null when the attachment has no content, but the attachment is
                        // still kept. For example, two attachments where the second lacks content
                        // give two ChatBotAttachment items, the second with null content.
                        var contentInfo: Content? = null
                        if(attachment.content != null) {
                            val bodies = ArrayList<ChatBotContentBody>()


                            // When content is present but its body list is null, the result is a
                            // Content with an empty body list, not a null content.
                            val bodyEntities: List<Body>? = attachment.content.body
                            if (bodyEntities != null) {
                                for (bodyEntity in bodyEntities) {
                                    // Each body keeps only its type, id, text and height.
                                    val bodyInfo = ChatBotContentBody(
                                        bodyEntity.type,
                                        bodyEntity.id,
                                        bodyEntity.text,
                                        bodyEntity.height
                                    )
                                    bodies.add(bodyInfo)
                                }
                            }

                            contentInfo = Content(
                                attachment.content.type,
                                attachment.content.version,
                                bodies,
                                attachment.content.height
                            )
                        }
                        val attachmentInfo = ChatBotAttachment(
                            attachment.contentType,
                            contentInfo
                        )

                        attachmentInfos.add(attachmentInfo)
                    }
                }

                // Channel data, sender and conversation are each optional; when one is absent on
                // the activity, the matching argument to ChatBotActivityInfo is null.
                var channelDataInfo: ChannelData? = null
                if(activity.channelData!= null) {
                    channelDataInfo = ChannelData(
                        activity.channelData.encounterToken,
                        activity.channelData.appIntentType,
                        activity.channelData.isFollowUp
                    )
                }

                var from: From? = null
                if(activity.from!= null) {
                    from = From(
                        activity.from.id,
                        activity.from.name
                    )
                }

                var conversation: Conversation? = null
                if(activity.conversation!= null) {
                    conversation = Conversation(
                        activity.conversation.id
                    )
                }

                // Arguments are positional: from and conversation sit between channelId and text,
                // and replyToId comes last.
                val activityInfo = ChatBotActivityInfo(
                    activity.type,
                    activity.id,
                    activity.timestamp,
                    activity.serviceUrl,
                    activity.channelId,
                    from,
                    conversation,
                    activity.text,
                    channelDataInfo,
                    attachmentInfos,
                    entities,
                    activity.replyToId
                )

                // Activities are appended in input order, so the domain list keeps the order of
                // the response.
                activityInfos.add(activityInfo)
            }
        }
        return  ChatBotConversationsInfo(
            activityInfos,
            conversationsEntity.watermark
        )
    }
}
