package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018;
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.ServiceResponse;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.SoapRequestBuilder;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParseHandler;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A static utility class for interacting with the Message APIs.
 */
public final class MessageService {

    /**
     * Notified when an action is taken on a message in a list.
     */
    public interface MessageActionListener {
        /**
         * Called when the view for the message gets an action.
         * @param message The message that received an action
         * @param messageFolder The folder that the above message was pulled from
         * @param messageViewHolder The holder for an entry in the message list, containing a view that received an action
         */
        void onMessageAction(Message message, MessageFolder messageFolder, MessageViewHolder messageViewHolder);
    }

    /**
     * Conveys clicks on messages in a list.
     */
    public interface MessageItemListener {
        /**
         * Called when user select this item on the screen
         * @param message Message object.
         * @param messageView View object that invoked this.
         */
        void onClick2(Message message, View messageView);
        /**
         * Called when user selects an action button on this item on the screen
         * @param message Message object.
         * @param messageViewHolder MessageViewHolder object that held the item in the list
         */
        void onAction(Message message, MessageViewHolder messageViewHolder);
    }

    /* Member Fields */

    private static final String KEY_LOAD_MORE_FOR_ALL_ORGS = ".messages.MessageService#KEY_LOAD_MORE_FOR_ALL_ORGS";

    /** UNKNOWN is returned for values that match no folder.
     * NO_LIST signifies that no message list applies.
     * INBOX and SENT refer to actual message lists on the server.
     */
    public enum MessageFolder {
        /**
         * Each value's number is sent as MessageFolder by buildMessageDetailRequest and
         * buildMessageListRequest, so changing a number changes the request. UNKNOWN and NO_LIST
         * are the only negative values.
         */
        UNKNOWN(-1),
        INBOX(1),
        SENT(2),
        NO_LIST(-2);

        private MessageFolder(int value) {
            _value = value;
        }

        /**
         * Searches the four values in order. A number with no match, such as 0 or 3, maps to
         * UNKNOWN rather than throwing.
         */
        public static MessageFolder getEnum(int value) {
            for(MessageFolder e:values()) {
                if(e.getValue() == value) { return e; }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return _value;
        }
        private int _value;
    }

    /* Callbacks */

    public interface MessageDetailCallback {
        /**
         * Called when an error occurred while loading a message.
         * @param error The error that occurred.
         */
        void onError(ServiceError error);

        /**
         * Called when a message has been loaded.
         * @param message The message that was loaded.
         */
        void onMessageLoaded(Message message);
    }

    public interface DeleteCallback {
        /**
         * Called when an error occurred while deleting a message.
         * @param error The error that occurred.
         */
        void onError(ServiceError error);

        /**
         * Called when a message has been deleted.
         * @param message The raw response returned by the server.
         */
        void onDeleted(String message);
    }

    public interface CheckReplyCallback {
        /**
         * Called when an error occurred while checking a reply.
         * @param error The error that occurred.
         */
        void onError(ServiceError error);

        /**
         * Called when the check reply operation succeeded.
         * @param message The check reply response.
         */
        void onSuccess(String message);

        /**
         * Called when the check reply operation failed.
         * @param message The check reply response.
         */
        void onFailure(String message);
    }

    public interface MessageListCallback {
        /**
         * Called when an error occurred while loading a message list.
         * @param error The error that occurred.
         */
        void onError(ServiceError error);

        /**
         * Called when a message list has been loaded.
         * @param messages The messages that were loaded.
         * @param paginationInfo Objects used to determine the next set of messages.
         * @param directory directory entries returned with the messages
         */
        void onLoaded(PhonebookResult messages, List<IncrementalLoadingTracker> paginationInfo, List directory);

    }

    public interface ViewersCallback {
        /**
         * Called when an error occurred while loading the message viewers.
         * @param error The error that occurred.
         */
        void onError(ServiceError error);

        /**
         * Called when the message viewers have been loaded.
         * @param viewersResponse The data that was retrieved.
         */
        void onViewersLoaded(GetMessageViewersResponse viewersResponse);
    }

    public interface AttachmentsCallback {
        /**
         * Called when an error occurred while loading a message's attachments.
         * @param error The error that occurred.
         */
        void onError(ServiceError error);

        /**
         * Called when the message attachments have been loaded.
         * @param attachments The attachments that were retrieved.
         */
        void onAttachmentsLoaded(List<Attachment> attachments);
    }

    public interface LinkClickListener {
        /**
         * Called when a link in the message body is clicked.
         * @param value The text of the link that was clicked.
         */
        void onLinkClicked(String value);
    }

    /* Constructor */

    private MessageService() {}

    /* Public Methods */

    /**
     * Deletes a message.
     * @param message The message to delete.
     * @param callback Calls the callback with whatever response was sent back from the server. The result doesn't indicate
     * success/failure; just call it with whatever message was returned.
     */
    public static void deleteMessage(Message message, DeleteCallback callback) {
        deleteMessages(message, callback);
    }

    /**
     * Loads the message list for the given folder.
     */
    public static CustomAsyncTask fetchMessageList(String nextItemIdValue, final List<IncrementalLoadingTracker> orgsInfo, final MessageFolder messageFolder, final MessageService.MessageListCallback callback){
        // Both branches assign this, so the caller always gets a task back. That includes a task
        // whose request failed to build and was never sent.
        CustomAsyncTask task = null;
        // With this service, paging goes through orgsInfo, one IncrementalLoadingTracker per
        // organization, and nextItemIdValue is not used. Without it, only nextItemIdValue pages
        // the single list, and orgsInfo and messageFolder are not used.
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER)) {
            // call the newer message list service
            XmlParseHandler responseHandler = new XmlParseHandler() {
                @Override
                public void onResult(ServiceError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
                @Override
                public void parse(Object object) {
                    handleListResponse((ServiceResponse)object);
                }
                public void handleListResponse(ServiceResponse serviceResponse) {
                    // The messages and trackers are read from the GetMessageListResponse element
                    // inside the wrapped response XML.
                    GetMessageListResponse response = (GetMessageListResponse) XmlParserUtil.parseObject(serviceResponse.getResponseXml(),"GetMessageListResponse",GetMessageListResponse.class);
                    if (callback != null) {
                        PhonebookResult phonebookResult = new PhonebookResult();
                        HashMap<String,String> paginationData = new HashMap<>();
                        // The load-more flag reaches the caller as a string stored under
                        // KEY_LOAD_MORE_FOR_ALL_ORGS in the result's properties, next to the
                        // messages.
                        paginationData.put(KEY_LOAD_MORE_FOR_ALL_ORGS,response.getLoadMoreForAllOrgs().toString());
                        phonebookResult.setProperties(paginationData);
                        phonebookResult.setResults((ArrayList<Message>)response.getMessages());
                        callback.onLoaded(phonebookResult, response.getIncrementalLoadingTrackers(), serviceResponse.getDirectory());
                    }
                }
            };

            // parse receives a ServiceResponse here only because setResponseClass is called before
            // sendRequest.
            CustomAsyncTask task2017 = new CustomAsyncTask(responseHandler);
            task2017.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
            try {
                // showExternal is always true on this path, so external organizations are always
                // requested. If building the request throws, nothing is sent and the error reaches
                // the callback on the calling thread.
                String request = buildMessageListRequest(orgsInfo, true, messageFolder);
                task2017.setResponseClass(ServiceResponse.class);
                task2017.sendRequest("messages/getInboxMessageList", request, SessionContext.getCurrentUser());
            } catch (IOException e) {
                if (callback != null) {
                    callback.onError(new ServiceError(e));
                }
            }
            task = task2017;
        } else {
            // call the original inbox list service
            String nextItemId = (TextUtil.isNullOrEmpty(nextItemIdValue)) ? "-1" : nextItemIdValue;

            XmlParseHandler listResponse = new XmlParseHandler() {
                @Override
                public void onResult(ServiceError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void parse(Object object) {
                    handleResult((PhonebookResult)object);
                }
                public void handleResult(PhonebookResult result) {
                    if (callback != null) {
                        // This service returns no trackers or directory, so both arrive as null.
                        // Callers must accept null for both.
                        callback.onLoaded(result, null, null);
                    }
                }
            };
            CustomAsyncTask listTask = new CustomAsyncTask(listResponse);
            listTask.fetchList("inboxList", new String[]{nextItemId}, Message.class, "Message");
            task = listTask;
        }
        return task;
    }

    /**
     * Converts the links in a message body into spans.
     * @param context The Context this will be used in.
     * @param messageBody The text to linkify.
     * @param linkClickListener Called when an epichttp link is clicked.
     * @return A SpannableString that can be used as a TextView's text.
     */
    public static SpannableString linkifyBody(Context context, String messageBody, final LinkClickListener linkClickListener) {
        // parseLinks records offsets into the stripped text, not into messageBody, so the spans
        // must be applied to stripped.
        List<LinkMatch> linkMatches = new ArrayList<>();
        String stripped = parseLinks(context, linkMatches, messageBody);

        SpannableString spannable = new SpannableString(stripped);

        // Map the matched links into the spannable.
        for (final LinkMatch link : linkMatches) {
            ClickableSpan span;
            // Epic links are handed to the listener, and with a null listener a click on them does
            // nothing. Anchor links get a LinkSpan carrying the href.
            if (link.isEpicLink()) {
                span = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (linkClickListener != null) {
                            linkClickListener.onLinkClicked(link.getLinkValue());
                        }
                    }
                };
            }
            else {
                span = new LinkSpan(link.getLinkValue());
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a link out of its
            // span.
            spannable.setSpan(span, link.getStart(), link.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * Replaces each link in the message body with its display text and records where each link ended up.
     * @param linkMatches The list to add matches to.
     * @param messageBody The message body to parse.
     * @return The message body with every link replaced by its display text.
     */
    public static String parseLinks(Context context, List<LinkMatch> linkMatches, String messageBody) {
        // Each pass replaces one link with its display text and rescans the new string. Example:
        // "see <a href='x'>here</a> now" becomes "see here now", with a LinkMatch from 4 to 8.
        Matcher matcher = linkPattern().matcher(messageBody);
        int start = 0;
        String replaceText;
        while (matcher.find(start)) {
            if (matcher.group(0).startsWith("<")) {
                replaceText = processAnchorMatch(context, matcher, linkMatches);
            } else {
                replaceText = processPlainMatch(matcher, linkMatches);
            }

            // This must be computed before the matcher is reset, which changes its state.
            // Resuming just past the inserted display text keeps that text from being matched
            // again. Earlier LinkMatch offsets stay valid because later replacements only change
            // text after them.
            start = matcher.start() + replaceText.length();
            // Only the link just found is replaced, and its display text is inserted literally,
            // so '$' and '\' need no escaping.
            messageBody = messageBody.substring(0, matcher.start()) + replaceText + messageBody.substring(matcher.end());
            // The matcher must point at the rewritten string before the next find.
            matcher.reset(messageBody);
        }

        return messageBody;
    }

    /**
     * Records an anchor tag match.
     * @return text of match.
     */
    public static String processAnchorMatch(Context context, Matcher matcher, List<LinkMatch> linkMatches) {
        // Group 1 is the href value and group 2 is the text between the tags.
        String linkValue = matcher.group(1);
        String body = matcher.group(2);
        // An empty or whitespace-only name is replaced by a placeholder string, so the link still
        // has visible, clickable text. For example, "<a href='x'> </a>" shows the placeholder.
        if (body.isEmpty() || body.matches("\\s+")) {
            body = context.getString(R.string.wp_messagebody_brokenlink);
        }
        // The offsets refer to the string after earlier replacements. End is start plus the
        // display length, not the match length.
        linkMatches.add(new LinkMatch(matcher.start(), matcher.start() + body.length(), linkValue, false));
        return body;
    }

    /**
     * Records an epichttp link match.
     * @return text of match.
     */
    public static String processPlainMatch(Matcher matcher, List<LinkMatch> linkMatches) {
        String body;
        String linkValue = matcher.group(0);
        int bracketIndex = linkValue.indexOf('[');
        if (bracketIndex != -1) {
            linkValue = linkValue.substring(0, bracketIndex);
        }

        // Group 4 is set only when the link ends in a bracketed name. Otherwise the text after the
        // scheme is displayed.
        if (matcher.group(4) == null || matcher.group(4).isEmpty()) {
            body = matcher.group(3);
        }
        else {
            body = matcher.group(4);
        }
        linkMatches.add(new LinkMatch(matcher.start(), matcher.start() + body.length(), linkValue, true));

        return body;
    }

    /**
     * Confirms deleting the message
     * @param context A context for creating dialogs
     * @param message message that is to be deleted
     * @param messageFolder message folder the message is from
     * @param callback Callback for when an error occurs or the messages being deleted
     */
    public static void confirmDelete(Context context, final Message message, MessageFolder messageFolder,
                                     final DeleteCallback callback) {
        // Messages from an external organization can't be deleted when this service is on and the
        // device forbids it. The user is told why, and onError(null) reports that no server call
        // was made. The callback must be non-null, because every path here calls it.
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER) && message.getOrganization().isExternal() && !DeviceUtils.canDeleteExternalMessages()) {
            DialogUtil.showAlert(context, context.getString(R.string.wp_message_deleted_title_not_allowed), context.getString(R.string.wp_messagesmenu_messageisfromexternal, message.getOrganization().getOrganizationName()));

            callback.onError(null);
            return;
        }

        // Messages outside INBOX skip the read and task checks and always get the default
        // confirmation text.
        int messageBodyStringID = R.string.wp_message_delete_text_details;
        if (messageFolder == MessageFolder.INBOX) {
            // Unread inbox messages are never deleted. Read ones that have a task only get a
            // different warning text.
            if (!message.isRead()) {
                DialogUtil.showAlertFromResources(context, R.string.wp_message_deleted_title_not_allowed, R.string.wp_messagesmenu_messagenotread);

                callback.onError(null);
                return;
            } else if (message.hasTask()){
                messageBodyStringID = R.string.wp_messagesmenu_messagehastask;
            }
        }

        DialogUtil.showConfirmation(context, R.string.wp_message_delete_text, messageBodyStringID, R.string.wp_message_deleted_button, R.string.wp_message_deleted_button_negative, new DialogUtil.DialogButtonListener() {
            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                // A null error here means the user declined, not that the server failed.
                callback.onError(null);
            }
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                deleteMessage(message, callback);
            }
            // Dismissal sends nothing to the callback; only the two buttons report an outcome.
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Deletes a message on the server. If an error occurs, the onError callback is called;
     * otherwise the onDeleted callback is called with the server's response.
     * @param message The message to delete.
     * @param callback Called when an error occurs or the message was deleted
     */
    public static void deleteMessages(final Message message, final DeleteCallback callback) {
        // The callback is used without a null check, so it must be non-null. The server's response
        // is passed through as-is and does not indicate success or failure.
        XmlParseHandler deleteResponse = new XmlParseHandler(){
            @Override
            public void onResult(ServiceError error){
                callback.onError(error);
            }
            @Override
            public void parse(Object object) {
                handleDeleted((String) object);
            }
            public void handleDeleted(String requestResponse){
                callback.onDeleted(requestResponse);
            }
        };
        CustomAsyncTask getDeleteTask = new CustomAsyncTask(deleteResponse);

        try {
            // If building the request throws, nothing is sent and onError receives the exception.
            String requestString = buildDeleteMessagesRequest(message);
            getDeleteTask.sendRequest("deleteMessages", requestString, SessionContext.getCurrentUser());
        } catch (IOException e) {
            callback.onError(new ServiceError(e));
        }
    }

    /**
     * Gets the viewers of the message identified by securityString.
     * @param securityString The security string (KeyID) of the message.
     * @param callback Callback for when an error occurs or the viewers of the message are loaded.
     * @param organizationInfo The org info for this message.
     */
    public static void getMessageViewers(final String securityString, final ViewersCallback callback, OrganizationInfo organizationInfo) {
        XmlParseHandler xmlParse = new XmlParseHandler() {
            @Override
            public void onResult(ServiceError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
            @Override
            public void parse(Object object) {
                handleViewersResponse((String) object);
            }

            public void handleViewersResponse(String xml) {
                GetMessageViewersResponse viewersResponse = (GetMessageViewersResponse) XmlParserUtil.parseObject(xml, "GetMessageViewersResponse", GetMessageViewersResponse.class);
                if (callback != null) {
                    callback.onViewersLoaded(viewersResponse);
                }
            }
        };

        CustomAsyncTask xmlTask = new CustomAsyncTask(xmlParse);
        xmlTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
        try {
            // organizationInfo must be non-null, since buildViewersRequest reads its fields
            // directly.
            String requestXml = buildViewersRequest(securityString, organizationInfo);
            xmlTask.sendRequest("messages/getViewers", requestXml, SessionContext.getCurrentUser());
        }
        catch (IOException e) {
            if (callback != null) {
                callback.onError(new ServiceError(e));
            }
        }
    }

    /**
     * Checks if a message has been replied to or not.
     * @param messageId The MessageID (secure string) of the message.
     * @param organizationInfo Information about the organization this message came from.
     * @param callback Callback for when an error occurs or the reply check completes.
     */
    public static void checkReply(String messageId, OrganizationInfo organizationInfo, final CheckReplyCallback callback) {
        XmlParseHandler xmlParse = new XmlParseHandler() {
            @Override
            public void onResult(ServiceError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
            @Override
            public void parse(Object object) {
                handleCheckReplyResponse((String) object);
            }

            public void handleCheckReplyResponse(String xml) {
                // The status is matched case-insensitively on the raw text, so
                // "<Status>1</Status>" succeeds. Any other value, or a missing status element,
                // calls onFailure with the original xml, not the lowercased copy.
                String xmlLower = TextUtil.toLowerCase(xml);
                if (xmlLower.contains(">1</status>") && callback != null)  {
                    callback.onSuccess(xml);
                }
                else if (!xmlLower.contains(">1</status>") && callback != null) {
                    callback.onFailure(xml);
                }
            }
        };
        CustomAsyncTask xmlTask = new CustomAsyncTask(xmlParse);
        // This call and its request use the 2015 namespace, unlike the other message calls here.
        xmlTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2015_Service);
        try {
            // organizationInfo must be non-null, since the request builder reads it directly.
            String requestXml = buildCheckReplyRequest(messageId, organizationInfo);
            xmlTask.sendRequest("message/checkReply", requestXml, SessionContext.getCurrentUser());
        }
        catch (IOException e) {
            if (callback != null) {
                callback.onError(new ServiceError(e));
            }
        }
    }

    /**
     * Gets the attachments for the message identified by messageId.
     * @param messageId The Message's Secure String (KeyID).
     * @param organizationId The organization the message came from.
     * @param isExternal Whether the org the message came from is external or not.
     * @param callback Callback for when an error occurs or the attachments have been loaded.
     */
    public static void getMessageAttachments(String messageId, String organizationId, boolean isExternal, final AttachmentsCallback callback) {
        XmlParseHandler xmlParse = new XmlParseHandler() {
            @Override
            public void onResult(ServiceError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
            @Override
            public void parse(Object object) {
                handleAttachmentsResponse((String) object);
            }

            public void handleAttachmentsResponse(String xml) {
                if (callback != null) {
                    List<Attachment> attachments = XmlParserUtil.getObjectList(xml, "Attachment", Attachment.class).getItems();

                    // An empty attachment list is reported as onError with an empty ServiceError,
                    // so onAttachmentsLoaded always gets at least one item.
                    if (attachments.size() > 0) {
                        callback.onAttachmentsLoaded(attachments);
                    }
                    else {
                        callback.onError(new ServiceError());
                    }
                }
            }
        };
        CustomAsyncTask xmlTask = new CustomAsyncTask(xmlParse);
        try {
            xmlTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
            String requestXml = buildAttachmentsRequest(messageId, organizationId, isExternal);
            xmlTask.sendRequest("messages/getMessageAttachments", requestXml, SessionContext.getCurrentUser());
        }
        catch (IOException e) {
            if (callback != null) {
                callback.onError(new ServiceError(e));
            }
        }
    }

    /**
     * Gets a message, if possible, by requesting it from the server.
     * @param messageId The message ID (Secure String) of the message.
     * @param organizationId The organization id that is attached to this Message
     * @param isMessageIdEncrypted Indicates whether or not the message id is encrypted.
     * @param messageFolder Specifies which message folder the message lives in so that we load
     * it from the right folder.
     * @param callback Called when an error occurs or the message is loaded.
     */
    public static void getMessageDetail(String messageId,
                                        String organizationId,
                                        boolean isExternal,
                                        boolean isMessageIdEncrypted,
                                        MessageFolder messageFolder,
                                        final MessageDetailCallback callback) {
        // With the newer service, the response is wrapped in a ServiceResponse and MessageDetail
        // is read from its XML. The older service receives only messageId; the organization,
        // external flag, encryption flag and folder are not sent.
        if (SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER)) {
            CustomAsyncTask xmlTask = new CustomAsyncTask(new XmlParseHandler() {
                @Override
                public void onResult(ServiceError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
                @Override
                public void parse(Object object) {
                    handleDetailResponse((ServiceResponse) object);
                }

                public void handleDetailResponse(ServiceResponse xml) {
                    Message message = (Message) XmlParserUtil.parseObject(xml.getResponseXml(),
                            "MessageDetail", Message.class);
                    if (callback != null) {
                        callback.onMessageLoaded(message);
                    }
                }
            });
            try {
                xmlTask.setNamespace(CustomAsyncTask.Namespace.MyChart_2017_Service);
                xmlTask.setResponseClass(ServiceResponse.class);
                // messageFolder must be non-null, because its numeric value goes into the request.
                String requestXml = buildMessageDetailRequest(messageId,
                        organizationId,
                        isExternal,
                        isMessageIdEncrypted,
                        messageFolder);
                xmlTask.sendRequest("messages/messageDetail", requestXml, SessionContext.getCurrentUser());
            } catch (IOException e) {
                if (callback != null) {
                    callback.onError(new ServiceError(e));
                }
            }
        } else {
            // call the original message detail service
            XmlParseHandler xmlParse = new XmlParseHandler() {
                @Override
                public void onResult(ServiceError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
                @Override
                public void parse(Object object) {
                    handleMessage((Message)object);
                }
                public void handleMessage(Message message) {
                    if (callback != null) {
                        callback.onMessageLoaded(message);
                    }
                }
            };
            CustomAsyncTask xmlTask = new CustomAsyncTask(xmlParse);
            xmlTask.fetchObject("messageDetail", new String[]{messageId}, Message.class, "MessageDetail");
        }
    }

    /**
     * Returns true if the patient has access to (and the server supports) messaging.
     * @return True if the patient has access to (and the server supports) messaging.
     */
    public static boolean isMessagingAvailable() {
        // Requires the INBOX and OUTBOX security points on the current person plus the
        // SENT_MESSAGES service. If any one is missing, messaging is unavailable.
        return MyChartPerson.hasSecurityPoint("INBOX",SessionContext.getCurrentPerson()) &&
               MyChartPerson.hasSecurityPoint("OUTBOX",SessionContext.getCurrentPerson()) &&
               SessionContext.isServiceAvailable(EpicServicesAvailable2018.SENT_MESSAGES);
    }
    
    /**
     * Checks if a message body contains a link.
     * @return True if a message body contains a link.
     */
    public static boolean containsLink(String messageBody) {
        // Matches the text as given without decoding, while linkify decodes first, so the two can
        // disagree on encoded text.
        Pattern pattern = linkPattern();
        Matcher matcher = pattern.matcher(messageBody);
        return matcher.find();
    }

    public static SpannableString linkify(Context context, String messageBody, LinkClickListener linkClickListener) {
        // Null, empty or whitespace-only bodies give an empty result without decoding or matching.
        if (StringUtils.isNullOrWhiteSpace(messageBody)) {
            return new SpannableString("");
        }
        // Decoding comes first so that matching and the span offsets both work on the decoded
        // text.
        String decoded = TextUtil.decode(messageBody);
        return linkifyBody(context, decoded, linkClickListener);
    }

    /* Request Builders */

    public static String buildViewersRequest(String securityString, OrganizationInfo organizationInfo) throws IOException {
        SoapRequestBuilder requestBuilder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2017_Service);
        requestBuilder.startDocument();
        requestBuilder.startTag("GetMessageViewersRequest");
        requestBuilder.addElement("SecurityString", securityString);
        requestBuilder.addElement("IsExternal",      Boolean.toString(organizationInfo.isExternal()));
        requestBuilder.addElement("OrgID",           organizationInfo.getOrganizationID());
        requestBuilder.endTag("GetMessageViewersRequest");
        requestBuilder.endDocument();
        return requestBuilder.toString();
    }

    public static String buildAttachmentsRequest(String messageId, String organizationId, boolean isExternal) throws IOException {
        SoapRequestBuilder requestBuilder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2017_Service);
        requestBuilder.startDocument();
        requestBuilder.startTag("GetMessageAttachmentsRequest");
        requestBuilder.addElement("MessageID", messageId);
        requestBuilder.addElement("OrganizationID", organizationId);
        requestBuilder.addElement("IsExternal", String.valueOf(isExternal));
        requestBuilder.endTag("GetMessageAttachmentsRequest");
        requestBuilder.endDocument();
        return requestBuilder.toString();
    }

    public static String buildMessageDetailRequest(String messageId,
                                            String organizationId,
                                            boolean isExternal,
                                            boolean isMessageIdEncrypted,
                                            MessageFolder messageFolder) throws IOException {
        SoapRequestBuilder requestBuilder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2017_Service);
        requestBuilder.startDocument();
        requestBuilder.startTag("GetMessageDetailRequest");
        requestBuilder.addElement("MessageID", messageId);
        requestBuilder.addElement("OrganizationID", organizationId);
        requestBuilder.addElement("IsExternal", String.valueOf(isExternal));
        requestBuilder.addElement("MessageFolder", String.valueOf(messageFolder.getValue()));
        requestBuilder.addElement("IsMessageIDEncrypted", String.valueOf(isMessageIdEncrypted));
        // RTF support is always claimed. The list request sends the same "true".
        requestBuilder.addElement("IsRTFSupported", "true");
        requestBuilder.endTag("GetMessageDetailRequest");
        requestBuilder.endDocument();
        return requestBuilder.toString();
    }

    public static String buildMessageListRequest(List<IncrementalLoadingTracker> orgsInfo, boolean showExternal, MessageFolder messageFolder) throws IOException {
        // A null tracker list still yields a valid request, with an empty nextMessages element.
        if(orgsInfo == null) {
          orgsInfo = new ArrayList<>();
        }
        SoapRequestBuilder requestBuilder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2017_Service);
        requestBuilder.startDocument();
        requestBuilder.startTag("GetMessageListRequest");
        requestBuilder.startTag("nextMessages");
        for (IncrementalLoadingTracker o : orgsInfo) {
            requestBuilder.startTag("IncrementalLoadingTracker");
            requestBuilder.startTag("Organization");
            // Each tracker's organization must be non-null. NextItemID is sent per organization,
            // so each organization pages on its own.
            requestBuilder.addElement("OrganizationID", o.getOrganization().getOrganizationID());
            requestBuilder.addElement("OrganizationName", o.getOrganization().getOrganizationName());
            requestBuilder.addElement("IsExternal", Boolean.toString(o.getOrganization().isExternal()));
            requestBuilder.endTag("Organization");
            requestBuilder.addElement("NextItemID", o.getNextItemId());
            requestBuilder.endTag("IncrementalLoadingTracker");
        }
        requestBuilder.endTag("nextMessages");
        requestBuilder.addElement("showExternal", Boolean.toString(showExternal));
        requestBuilder.addElement("MessageFolder", String.valueOf(messageFolder.getValue()));
        requestBuilder.addElement("IsRTFSupported", "true");
        requestBuilder.endTag("GetMessageListRequest");
        requestBuilder.endDocument();
        return requestBuilder.toString();
    }

    public static String buildCheckReplyRequest(String messageId, OrganizationInfo organizationInfo) throws IOException {
        SoapRequestBuilder requestBuilder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2015_Service);
        requestBuilder.startDocument();
        requestBuilder.startTag("CheckMessageReplyRequest");
        requestBuilder.addElement("MessageID", messageId);
        // The message id is always marked as not encrypted here.
        requestBuilder.addElement("IsMessageIDEncrypted", Boolean.toString(false));
        requestBuilder.addElement("IsExternal",           Boolean.toString(organizationInfo.isExternal()));
        requestBuilder.addElement("OrgID",                organizationInfo.getOrganizationID());

        requestBuilder.endTag("CheckMessageReplyRequest");
        requestBuilder.endDocument();
        return requestBuilder.toString();
    }

    public static String buildDeleteMessagesRequest(Message message) throws IOException {
        SoapRequestBuilder requestBuilder = new SoapRequestBuilder(CustomAsyncTask.Namespace.MyChart_2010_Service);
        requestBuilder.startDocument();
        requestBuilder.startTag("DeleteMessages");
        requestBuilder.startTag("Messages");
        // The request carries exactly one MessageToDelete, even though the enclosing elements are
        // plural.
        requestBuilder.startTag("MessageToDelete");
        requestBuilder.addElement("MessageID",message.getMessageId());
        requestBuilder.endTag("MessageToDelete");
        requestBuilder.endTag("Messages");
        // message.getOrganization() must be non-null.
        requestBuilder.addElement("IsExternal",Boolean.toString(message.getOrganization().isExternal()));
        requestBuilder.addElement("OrgID",message.getOrganization().getOrganizationID());
        requestBuilder.endTag("DeleteMessages");
        requestBuilder.endDocument();
        return requestBuilder.toString();
    }

    /**
     * Gets a regex Pattern used to match either anchor tags or epichttp links within a message body.
     * @return A regex Pattern used to match either anchor tags or epichttp links within a message body.
     */
    public static Pattern linkPattern() {
        // Group 1: the link value
        // Group 2: the link name (text)
        // Group 3: the epichttp link, used as text when group 4 is absent
        // Group 4: the link name in brackets
        String namePattern = "(.*?)";
        // Matches "<a", some attributes, then an href in single or double quotes, the rest of the
        // tag, and the name up to the first "</a>". Without DOTALL, a name that spans a line break
        // does not match. This branch always starts with "<", which is how parseLinks tells the
        // two kinds apart.
        String anchorTag = "<a[^>]+href=(?:'|\")([\\Q$-_.+!*'()&,/:;=?@%[]{}|\\E\\w]+)(?:'|\")" + ".*?>" + namePattern + "</a>";
        String epicUrl = "epichttp://(\\S+\\[(.+?)\\]|\\S+)";
        return Pattern.compile("(?:" + anchorTag + "|" + epicUrl + ")", Pattern.CASE_INSENSITIVE);
    }
}
