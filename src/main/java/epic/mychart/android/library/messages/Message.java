/*
 * Holds one message's data, filled either from server XML by readFromXml or from a Parcel by the
 * protected constructor, and written back out by writeToParcel. The Parcel constructor and
 * writeToParcel must handle the fields in the same order, or every later field reads the wrong
 * bytes. The two nested enums turn the integer codes of the XML and the parcel into named values,
 * and never return null. When no sender or recipient was read, the participant getters return
 * empty objects or null-named ParticipantName values, and the provider-photo data always comes
 * from the sender.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A message of the patient's inbox or sent folder: who sent it to whom, its text, attachments
 * and tasks, whether it can be answered, and who may read it.
 */
public class Message implements IParcelable, IProviderImageDataSource {

    /** The kinds of message the patient can write or receive. */
    public enum MessageType {
        /**
         * kMessageTypeUnknown is both the default of type and what getEnum returns for any code
         * that is not listed.
         */
        kMessageTypeUnknown(0),
        kMessageTypeMedicalAdvice(1),
        kMessageTypeCustomerService(2),
        kMessageTypeReply(3),
        kMessageTypeEvisit(4),
        kMessageTypeTestResult(5),
        kMessageTypeAppointment(6);

        /**
         * The integer code used in XML and in parcels; getEnum maps it back to the constant.
         */
        private final int value;

        MessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over values(): a code with no match, such as 9 or -1, gives
         * kMessageTypeUnknown, so the result is never null.
         */
        public static MessageType getEnum(int value) {
            for (MessageType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return kMessageTypeUnknown;
        }
    }

    /** Why a message cannot be answered. */
    public enum NoReplyReason {
        /**
         * kNoReplyReasonNone is the default of noReplyReason, but getEnum falls back to
         * kNoReplyReasonOther for unknown codes, not to None.
         */
        kNoReplyReasonNone(0),
        kNoReplyReasonAutomatedMessage(1),
        kNoReplyReasonWebMessage(2),
        kNoReplyReasonExpired(3),
        kNoReplyReasonMarkedNoReply(4),
        kNoReplyReasonCrossDeployment(5),
        kNoReplyReasonClosedEncounter(6),
        kNoReplyReasonMaintenance(7),
        kNoReplyReasonOther(8);

        private final int value;

        NoReplyReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unlisted code such as 12 gives kNoReplyReasonOther, while unreadable XML text reaches
         * here as 0 through parseInt and gives kNoReplyReasonNone.
         */
        public static NoReplyReason getEnum(int value) {
            for (NoReplyReason reason : values()) {
                if (reason.value == value) {
                    return reason;
                }
            }
            return kNoReplyReasonOther;
        }
    }

    /** A name shown for a participant, with a stand-in when the server gave none. */
    public static final class ParticipantName {
        private final String name;

        public ParticipantName(String name) {
            this.name = name;
        }

        /**
         * Returns name unchanged when it has non-whitespace text or when no context is given, so
         * the result can be null or blank; otherwise it returns the localized unknown-participant
         * string. For example, name "  " with a context gives that string resource.
         */
        public String toText(Context context) {
            if (!StringUtils.isNullOrWhiteSpace(name) || context == null) {
                return name;
            }
            return context.getString(R.string.wp_message_unknown_participant);
        }
    }

    private String id;
    private String subject;
    private String body;
    private String htmlBody;
    private Date date;
    private boolean read;
    /**
     * Starts true, so a message whose XML has no canreply element can still be answered.
     */
    private boolean canReply = true;
    /** Whether a reply may carry attachments. */
    private boolean allowsAttachments;
    private NoReplyReason noReplyReason = NoReplyReason.kNoReplyReasonNone;
    private String noReplyMessage;
    private MessageType type = MessageType.kMessageTypeUnknown;
    /**
     * Stays null unless an originalmessagetype element is read; the parcel writes null as -1 so it
     * can come back as null.
     */
    private MessageType originalMessageType;
    /**
     * Starts as an empty OrganizationInfo; readFromXml replaces it with a new one each time an
     * organization element appears.
     */
    private OrganizationInfo organization = new OrganizationInfo();
    private MessageRecipient sender;
    private MessageRecipient recipient;
    /**
     * The provider given directly; getProviderId falls back to the sender's provider when this has
     * no text.
     */
    private String providerId;
    /**
     * The count the server reported, which can differ from how many attachments were loaded;
     * getAttachmentCount takes the larger.
     */
    private int attachmentCount;
    /**
     * Not final because setAttachments swaps in a copy of the caller's list.
     */
    private ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * tasks, viewers and recipientIds are final and only filled in place, by readFromXml and the
     * Parcel constructor.
     */
    private final ArrayList<MessageTask> tasks = new ArrayList<>();
    private final ArrayList<MessageViewer> viewers = new ArrayList<>();
    private final ArrayList<String> recipientIds = new ArrayList<>();
    private String viewerId;
    private String viewerIdentifier;
    private String viewerOrgId;
    private String viewersUserWprJson;
    private String viewersPatientWprJson;

    public Message() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added to or moved
     * in one method must be changed in the other as well.
     */
    protected Message(Parcel in) {
        id = in.readString();
        subject = in.readString();
        body = in.readString();
        htmlBody = in.readString();
        // writeToParcel writes 0 for a null date, so any time that is not positive reads back as
        // null.
        long time = in.readLong();
        date = time > 0 ? new Date(time) : null;
        // The three flags come as one array in the order read, canReply, allowsAttachments, and
        // the array length has to match the three that were written.
        boolean[] flags = new boolean[3];
        in.readBooleanArray(flags);
        read = flags[0];
        canReply = flags[1];
        allowsAttachments = flags[2];
        noReplyReason = NoReplyReason.getEnum(in.readInt());
        noReplyMessage = in.readString();
        type = MessageType.getEnum(in.readInt());
        // -1 marks a null originalMessageType; any other value goes through getEnum.
        int original = in.readInt();
        originalMessageType = original < 0 ? null : MessageType.getEnum(original);
        organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
        sender = in.readParcelable(MessageRecipient.class.getClassLoader());
        recipient = in.readParcelable(MessageRecipient.class.getClassLoader());
        providerId = in.readString();
        attachmentCount = in.readInt();
        in.readTypedList(attachments, Attachment.CREATOR);
        // Tasks were written with writeList, which stores each element with its class, so reading
        // them needs the class loader.
        in.readList(tasks, MessageTask.class.getClassLoader());
        in.readTypedList(viewers, MessageViewer.CREATOR);
        in.readStringList(recipientIds);
        viewerId = in.readString();
        viewerIdentifier = in.readString();
        viewerOrgId = in.readString();
        viewersUserWprJson = in.readString();
        viewersPatientWprJson = in.readString();
    }

    // region Identity and text

    @Override
    public String getId() {
        // getId, getMessageId and getIdentifier all return the same id; the message list matches
        // its rows by getIdentifier.
        return id;
    }

    public String getMessageId() {
        return id;
    }

    public String getIdentifier() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getHtmlBody() {
        return htmlBody;
    }

    public Date getDate() {
        return date;
    }

    public MessageType getType() {
        return type;
    }

    public MessageType getOriginalMessageType() {
        return originalMessageType;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    // endregion

    // region Reply

    public boolean canReply() {
        return canReply;
    }

    public boolean allowsAttachments() {
        return allowsAttachments;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public NoReplyReason getNoReplyReason() {
        return noReplyReason;
    }

    public String getNoReplyMessage() {
        return noReplyMessage;
    }

    // endregion

    // region Participants

    public OrganizationInfo getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationInfo organization) {
        this.organization = organization;
    }

    public MessageRecipient getSender() {
        // With no sender, a new empty MessageRecipient is returned on every call, so callers never
        // get null, but changes made to that object are not kept.
        return sender != null ? sender : new MessageRecipient();
    }

    public MessageRecipient getRecipient() {
        return recipient != null ? recipient : new MessageRecipient();
    }

    public ParticipantName getSenderName() {
        // A null sender gives a ParticipantName holding null, which toText turns into the
        // unknown-participant text when it has a context.
        return new ParticipantName(sender == null ? null : MessageViewerUtil.getRecipientDisplayName(sender));
    }

    public ParticipantName getRecipientName() {
        return new ParticipantName(recipient == null ? null : MessageViewerUtil.getRecipientDisplayName(recipient));
    }

    /** The provider who wrote or receives the message (its sender's provider when none was given). */
    public String getProviderId() {
        // A whitespace-only providerId counts as missing: with providerId " " and a sender whose
        // provider is "P1", the result is "P1".
        if (!StringUtils.isNullOrWhiteSpace(providerId)) {
            return providerId;
        }
        return sender == null ? null : sender.getProviderId();
    }

    /** The name shown with the provider photo: the sender's. */
    @Override
    public String getName() {
        // The provider-photo data of IProviderImageDataSource is taken from the sender; each of
        // these methods gives null or false when there is no sender.
        return sender == null ? null : sender.getName();
    }

    @Override
    public String getImageURL() {
        return sender == null ? null : sender.getImageURL();
    }

    @Override
    public boolean hasImageOnBlob() {
        return sender != null && sender.hasImageOnBlob();
    }

    // endregion

    // region Attachments and tasks

    public int getAttachmentCount() {
        // Takes the larger of the reported count and the loaded list. For example, a count of 3
        // with none loaded gives 3, so hasAttachments is true; a count of 0 with 2 loaded gives 2.
        return Math.max(attachmentCount, attachments.size());
    }

    public boolean hasAttachments() {
        return getAttachmentCount() > 0;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        // Copies the list, so later changes to the caller's list are not seen, and turns null into
        // an empty list, so attachments is never null after this call.
        this.attachments = attachments == null ? new ArrayList<>() : new ArrayList<>(attachments);
    }

    public List<MessageTask> getTasks() {
        return tasks;
    }

    public boolean hasTasks() {
        // True for any task, even a completed one; for example, two completed tasks make this true
        // but hasTask false.
        return !tasks.isEmpty();
    }

    /** Whether a task of the message is still open. */
    public boolean hasTask() {
        for (MessageTask task : tasks) {
            if (!task.isCompleted()) {
                return true;
            }
        }
        return false;
    }

    // endregion

    // region Viewers

    public List<MessageViewer> getViewers() {
        return viewers;
    }

    public List<String> getRecipientIds() {
        return recipientIds;
    }

    public String getViewerId() {
        return viewerId;
    }

    public String getViewerIdentifier() {
        return viewerIdentifier;
    }

    public String getViewerOrgId() {
        return viewerOrgId;
    }

    public String getViewersUserWprJson() {
        return viewersUserWprJson;
    }

    public String getViewersPatientWprJson() {
        return viewersPatientWprJson;
    }

    // endregion

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // Steps through events until isInsideElement reports that endTag has closed, handling only
        // start tags. Each known child sets one field, and unknown tags are passed over by the
        // parser.next() at the bottom of the loop.
        int eventType = parser.next();
        while (XmlParserUtil.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = XmlParserUtil.getElementName(parser);
                // Lowercasing with Locale.ROOT makes tag matching case-insensitive and keeps it
                // the same on every device locale.
                switch (tag.toLowerCase(Locale.ROOT)) {
                    // Several fields accept two tag names, and whichever of them appears later
                    // overwrites the one read earlier.
                    case "id":
                    case "messageid":
                        id = parser.nextText();
                        break;
                    case "subject":
                        subject = parser.nextText();
                        break;
                    case "body":
                        body = parser.nextText();
                        break;
                    case "htmlbody":
                        htmlBody = parser.nextText();
                        break;
                    case "date":
                    case "sentdate":
                        // The text is parsed as an ISO 8601 date through DateUtil.
                        date = DateUtil.parseDate(parser.nextText(), DateUtil.DateFormatType.ISO_8601);
                        break;
                    case "isread":
                        read = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "canreply":
                        canReply = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "allowreplyattachments":
                    case "allowsattachments":
                        allowsAttachments = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "noreplyreason":
                        // parseInt gives 0 for empty or non-numeric text, which becomes
                        // kNoReplyReasonNone here and kMessageTypeUnknown for the type tags.
                        noReplyReason = NoReplyReason.getEnum(parseInt(parser.nextText()));
                        break;
                    case "noreplymessage":
                        noReplyMessage = parser.nextText();
                        break;
                    case "type":
                    case "messagetype":
                        type = MessageType.getEnum(parseInt(parser.nextText()));
                        break;
                    case "originalmessagetype":
                        originalMessageType = MessageType.getEnum(parseInt(parser.nextText()));
                        break;
                    case "organization":
                        organization = new OrganizationInfo();
                        // Nested objects read their own children, with the same tag name as their
                        // end tag, and a fresh object replaces any that was read before.
                        organization.readFromXml(parser, tag);
                        break;
                    case "sender":
                    case "from":
                        sender = new MessageRecipient();
                        sender.readFromXml(parser, tag);
                        break;
                    case "recipient":
                    case "to":
                        recipient = new MessageRecipient();
                        recipient.readFromXml(parser, tag);
                        break;
                    case "providerid":
                        providerId = parser.nextText();
                        break;
                    case "attachmentcount":
                        attachmentCount = parseInt(parser.nextText());
                        break;
                    case "attachments":
                        // Clearing first makes a repeated attachments element replace the list
                        // rather than add to it; items are the child elements named "Attachment".
                        attachments.clear();
                        attachments.addAll(XmlParserUtil.parseList(parser, "Attachment", tag, Attachment.class).getItems());
                        break;
                    case "tasks":
                        tasks.clear();
                        tasks.addAll(XmlParserUtil.parseList(parser, "MessageTask", tag, MessageTask.class).getItems());
                        break;
                    case "viewers":
                        viewers.clear();
                        viewers.addAll(XmlParserUtil.parseList(parser, "MessageViewer", tag, MessageViewer.class).getItems());
                        break;
                    case "recipientids":
                        // Adds the ids to recipientIds, starting from the current start tag.
                        XmlParserUtil.readStringList(parser, eventType, recipientIds, tag);
                        break;
                    case "viewerid":
                        viewerId = parser.nextText();
                        break;
                    case "vieweridentifier":
                        viewerIdentifier = parser.nextText();
                        break;
                    case "viewerorgid":
                        viewerOrgId = parser.nextText();
                        break;
                    case "viewersuserwpr":
                        viewersUserWprJson = parser.nextText();
                        break;
                    case "viewerspatientwpr":
                        viewersPatientWprJson = parser.nextText();
                        break;
                }
            }
            // After nextText or a nested read, the parser sits on that element's end tag, and
            // next() moves past it.
            eventType = parser.next();
        }
    }

    /**
     * Trims the text and parses it; null or non-numeric text gives 0. For example, " 4 " gives 4
     * and "abc" gives 0.
     */
    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(htmlBody);
        // A null date is written as 0, which the Parcel constructor reads back as null.
        dest.writeLong(date == null ? 0 : date.getTime());
        // Same order as the reading side: read, canReply, allowsAttachments.
        dest.writeBooleanArray(new boolean[]{read, canReply, allowsAttachments});
        dest.writeInt(noReplyReason.getValue());
        dest.writeString(noReplyMessage);
        dest.writeInt(type.getValue());
        // -1 stands for null, since getValue never returns a negative value.
        dest.writeInt(originalMessageType == null ? -1 : originalMessageType.getValue());
        dest.writeParcelable(organization, flags);
        dest.writeParcelable(sender, flags);
        dest.writeParcelable(recipient, flags);
        dest.writeString(providerId);
        dest.writeInt(attachmentCount);
        dest.writeTypedList(attachments);
        // writeList records each task's class, which the Parcel constructor needs in order to
        // rebuild them.
        dest.writeList(tasks);
        dest.writeTypedList(viewers);
        dest.writeStringList(recipientIds);
        dest.writeString(viewerId);
        dest.writeString(viewerIdentifier);
        dest.writeString(viewerOrgId);
        dest.writeString(viewersUserWprJson);
        dest.writeString(viewersPatientWprJson);
    }

    /**
     * Android calls this to rebuild a Message from a parcel, through the protected constructor.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
