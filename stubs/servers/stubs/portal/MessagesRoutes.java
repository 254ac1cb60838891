// Stand-in for the organisation's patient-portal server: the patient's messages.
// Data: data/messages.json (the recipients a patient may write to, the subjects, who may see each patient's messages, and each patient's
// inbox, a message with its attachments in base64 and its tasks; dates are given in days before today; the
// attachment settings: how many files of which kinds and sizes a new message may carry). Messages
// read and messages sent are kept in the server's state, so a read message stays read and a sent
// message shows in the sender's sent list.
//   POST MyChart_2017/messages/getInboxMessageList   <GetMessageListRequest> (MessageFolder 1 inbox, 2 sent; an inbox
//        message is from its provider to the patient)
//   POST MyChart_2017/messages/messageDetail         <GetMessageDetailRequest> -> <MessageDetail> (marks it read;
//        with the message's attachment count and its tasks)
//   POST MyChart_2017/messages/getMessageAttachments <GetMessageAttachmentsRequest> -> the message's attachments
//   POST MyChart_2019/getMedicalAdviceRecipients     -> <GetMedicalAdviceRecipientsResponse> (recipients, subjects,
//        attachment settings)
//   POST MyChart_2017/messages/getViewers            <GetMessageViewersRequest> -> <GetMessageViewersResponse>: who may see
//        the patient's messages (the patient and the people given access in data Viewers), all choosable
//        (ViewerSetting 1), not confidential; UserWPR and PatientWPR are the patient's account
//   POST MyChart_2019/getMessageReplySettings        <GetMessageReplySettingsRequest> -> 404 unless the message allows a reply
//   POST MyChart/SendMessage                         <SendMessage> (To, Subject, Body, ParentMessageID) -> <Success>
//        true when the recipient is known, the body is not blank and a replied-to message allows a reply;
//        the message is kept in the sender's sent list and in the recipient's inbox (state "inbox:<recipient>")
//   POST MyChart_2011/sendMessageWithAttachments     <SendMessageWithAttachments> (the same fields and
//        Attachments: Base64Data, FileType, Label) -> as SendMessage; also refused when there are more attachments
//        than allowed or one's type is not allowed; the attachments are kept with the sent message
// The patient is the user's own record (the requests carry no patient index).
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MessagesRoutes implements PortalRoutes {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    @Override
    public void register(PortalServer server) {
        server.authenticatedRoute("POST", "MyChart_2017/messages/getInboxMessageList", r -> list(server, r));
        server.authenticatedRoute("POST", "MyChart_2017/messages/messageDetail", r -> detail(server, r));
        server.authenticatedRoute("POST", "MyChart_2017/messages/getMessageAttachments", r -> attachments(server, r));
        server.authenticatedRoute("POST", "MyChart_2019/getMedicalAdviceRecipients", r -> recipients(server));
        server.authenticatedRoute("POST", "MyChart_2017/messages/getViewers", r -> viewers(server, r));
        server.authenticatedRoute("POST", "MyChart_2019/getMessageReplySettings", r -> replySettings(server, r));
        server.authenticatedRoute("POST", "MyChart/SendMessage", r -> send(server, r));
        server.authenticatedRoute("POST", "MyChart_2011/sendMessageWithAttachments", r -> send(server, r));
    }

    // region patient, data and state

    @SuppressWarnings("unchecked")
    private static Map<String, Object> state(PortalServer server) {
        return (Map<String, Object>) server.state().computeIfAbsent("messages", k -> new ConcurrentHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> sentBy(PortalServer server, String patient) {
        return (List<JsonObject>) state(server).computeIfAbsent("sent:" + patient, k -> new CopyOnWriteArrayList<JsonObject>());
    }

    /** The patient's inbox (newest first) with the date worked out and the read state so far. */
    private static List<JsonObject> inboxOf(PortalServer server, String patient) throws IOException {
        List<JsonObject> result = new ArrayList<>();
        JsonObject inbox = server.readJson("messages.json").getAsJsonObject().getAsJsonObject("Inbox");
        if (!inbox.has(patient)) return result;
        String patientName = "";
        for (JsonElement p : server.readJson("patients.json").getAsJsonArray()) {
            if (p.getAsJsonObject().get("Identifier").getAsString().equals(patient)) patientName = p.getAsJsonObject().get("Fullname").getAsString();
        }
        for (JsonElement e : inbox.getAsJsonArray(patient)) {
            JsonObject message = e.getAsJsonObject().deepCopy();
            LocalDate day = LocalDate.now().minusDays(message.get("DaysAgo").getAsInt());
            message.addProperty("Date", LocalDateTime.of(day, LocalTime.parse(message.get("Time").getAsString())).format(ISO));
            if (state(server).containsKey("read:" + message.get("ID").getAsString())) message.addProperty("IsRead", true);
            message.addProperty("ToPatient", patientName);
            result.add(message);
        }
        result.sort((a, b) -> b.get("Date").getAsString().compareTo(a.get("Date").getAsString()));
        return result;
    }

    /** The inbox message with this id when it may be answered, else null. */
    private static JsonObject replyable(PortalServer server, String patient, String id) throws IOException {
        for (JsonObject message : inboxOf(server, patient)) {
            if (message.get("ID").getAsString().equals(id) && message.get("CanReply").getAsBoolean()) return message;
        }
        return null;
    }

    private static JsonObject recipient(PortalServer server, String id) throws IOException {
        for (JsonElement r : server.readJson("messages.json").getAsJsonObject().getAsJsonArray("Recipients")) {
            if (r.getAsJsonObject().get("ID").getAsString().equals(id)) return r.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject subject(PortalServer server, String id) throws IOException {
        for (JsonElement s : server.readJson("messages.json").getAsJsonObject().getAsJsonArray("Subjects")) {
            if (s.getAsJsonObject().get("ID").getAsString().equals(id)) return s.getAsJsonObject();
        }
        return null;
    }

    // endregion

    // region routes

    private static PortalServer.Response list(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = HealthRoutes.selfOf(server, request.username);
        boolean sent = "2".equals(request.xmlValue("MessageFolder"));
        List<JsonObject> messages = new ArrayList<>();
        if (sent) {
            messages.addAll(sentBy(server, patient));
            messages.sort((a, b) -> b.get("Date").getAsString().compareTo(a.get("Date").getAsString()));
        } else {
            messages.addAll(inboxOf(server, patient));
        }
        StringBuilder xml = new StringBuilder("<GetMessageListResponse><Messages>");
        for (JsonObject message : messages) {
            messageXml(server, xml, "Message", message, false);
        }
        xml.append("</Messages><IncrementalLoadingTrackers>");
        xml.append("<IncrementalLoadingTracker>").append(organization(server)).append(element("NextItemID", ""))
                .append(element("LoadMore", "false")).append("</IncrementalLoadingTracker>");
        xml.append("</IncrementalLoadingTrackers>").append(element("LoadMoreForAllOrgs", "false"));
        xml.append("</GetMessageListResponse>");
        return PortalServer.Response.xml(200, xml.toString());
    }

    private static PortalServer.Response detail(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = HealthRoutes.selfOf(server, request.username);
        String id = request.xmlValue("MessageID");
        List<JsonObject> all = new ArrayList<>(inboxOf(server, patient));
        all.addAll(sentBy(server, patient));
        for (JsonObject message : all) {
            if (message.get("ID").getAsString().equals(id)) {
                state(server).put("read:" + id, Boolean.TRUE);
                StringBuilder xml = new StringBuilder();
                messageXml(server, xml, "MessageDetail", message, true);
                return PortalServer.Response.xml(200, xml.toString());
            }
        }
        return PortalServer.Response.json(404, PortalServer.error("UnknownMessage", String.valueOf(id)));
    }

    private static PortalServer.Response recipients(PortalServer server) throws IOException {
        JsonObject data = server.readJson("messages.json").getAsJsonObject();
        StringBuilder xml = new StringBuilder("<GetMedicalAdviceRecipientsResponse><Settings><Providers>");
        for (JsonElement r : data.getAsJsonArray("Recipients")) {
            recipientXml(xml, "MessageRecipient", r.getAsJsonObject());
        }
        xml.append("</Providers><OtherRecipients></OtherRecipients><Subjects>");
        for (JsonElement s : data.getAsJsonArray("Subjects")) {
            JsonObject subject = s.getAsJsonObject();
            xml.append("<Category>").append(element("ID", subject.get("ID").getAsString()))
                    .append(element("Name", subject.get("Name").getAsString())).append("</Category>");
        }
        JsonObject limits = data.getAsJsonObject("AttachmentSettings");
        xml.append("</Subjects><AttachmentSettings>").append(element("MaximumAllowed", limits.get("MaximumAllowed").getAsString()))
                .append(element("MaximumImageSize", limits.get("MaximumImageSize").getAsString()))
                .append(element("MaximumVideoSize", limits.get("MaximumVideoSize").getAsString()));
        for (String list : new String[] {"AllowedImageExtensions", "AllowedVideoExtensions"}) {
            xml.append('<').append(list).append('>');
            for (JsonElement e : limits.getAsJsonArray(list)) xml.append(element("string", e.getAsString()));
            xml.append("</").append(list).append('>');
        }
        xml.append("</AttachmentSettings></Settings></GetMedicalAdviceRecipientsResponse>");
        return PortalServer.Response.xml(200, xml.toString());
    }

    private static PortalServer.Response viewers(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = HealthRoutes.selfOf(server, request.username);
        String account = "";
        for (JsonElement p : server.readJson("patients.json").getAsJsonArray()) {
            if (p.getAsJsonObject().get("Identifier").getAsString().equals(patient)) account = p.getAsJsonObject().get("AccountId").getAsString();
        }
        JsonObject viewers = server.readJson("messages.json").getAsJsonObject().getAsJsonObject("Viewers");
        StringBuilder xml = new StringBuilder("<GetMessageViewersResponse><Viewers>");
        if (viewers.has(patient)) {
            for (JsonElement v : viewers.getAsJsonArray(patient)) {
                xml.append("<MessageViewer>").append(element("Name", v.getAsJsonObject().get("Name").getAsString()))
                        .append(element("ObjectID", v.getAsJsonObject().get("ObjectID").getAsString())).append("</MessageViewer>");
            }
        }
        xml.append("</Viewers>").append(element("ViewerSetting", "1")).append(element("ConfidentialitySetting", "0"))
                .append(element("UserWPR", account)).append(element("PatientWPR", account)).append("</GetMessageViewersResponse>");
        return PortalServer.Response.xml(200, xml.toString());
    }

    private static PortalServer.Response replySettings(PortalServer server, PortalServer.Request request) throws IOException {
        String id = request.xmlValue("OriginalMessageID");
        if (replyable(server, HealthRoutes.selfOf(server, request.username), id) == null) {
            return PortalServer.Response.json(404, PortalServer.error("NoReplyAllowed", String.valueOf(id)));
        }
        return PortalServer.Response.xml(200, "<GetMessageReplySettingsResponse>" + element("ReplyText", "")
                + "</GetMessageReplySettingsResponse>");
    }

    private static PortalServer.Response attachments(PortalServer server, PortalServer.Request request) throws IOException {
        String id = request.xmlValue("MessageID");
        StringBuilder xml = new StringBuilder("<GetMessageAttachmentsResponse><Attachments>");
        String patient = HealthRoutes.selfOf(server, request.username);
        List<JsonObject> all = new ArrayList<>(inboxOf(server, patient));
        all.addAll(sentBy(server, patient));
        for (JsonObject message : all) {
            if (message.get("ID").getAsString().equals(id) && message.has("Attachments")) {
                for (JsonElement a : message.getAsJsonArray("Attachments")) {
                    JsonObject attachment = a.getAsJsonObject();
                    xml.append("<Attachment>").append(element("Label", attachment.get("Label").getAsString()))
                            .append(element("FileExtension", attachment.get("FileExtension").getAsString()))
                            .append(element("Data", attachment.get("Data").getAsString())).append("</Attachment>");
                }
            }
        }
        return PortalServer.Response.xml(200, xml.append("</Attachments></GetMessageAttachmentsResponse>").toString());
    }

    @SuppressWarnings("unchecked")
    private static PortalServer.Response send(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = HealthRoutes.selfOf(server, request.username);
        String to = request.xmlValue("To");
        String body = request.xmlValue("Body");
        String parent = request.xmlValue("ParentMessageID");
        boolean replyRefused = parent != null && !parent.isEmpty() && replyable(server, patient, parent) == null;
        JsonArray attachments = attachmentsOf(server, request);
        if (patient.isEmpty() || to == null || recipient(server, to) == null || body == null || body.trim().isEmpty() || replyRefused
                || attachments == null) {
            return PortalServer.Response.xml(200, "<SendMessageResponse>" + element("Success", "false") + "</SendMessageResponse>");
        }
        String subjectText = request.xmlValue("Subject");
        JsonObject chosen = subject(server, String.valueOf(request.xmlValue("SubjectID")));
        JsonObject message = new JsonObject();
        message.addProperty("ID", "MS" + NEXT_ID.getAndIncrement());
        message.addProperty("Subject", subjectText != null && !subjectText.isEmpty() ? unescape(subjectText)
                : chosen != null ? chosen.get("Name").getAsString() : "");
        message.addProperty("Body", unescape(body));
        message.addProperty("To", to);
        message.addProperty("Date", LocalDateTime.now().withNano(0).format(ISO));
        message.addProperty("IsRead", true);
        message.addProperty("CanReply", false);
        if (attachments.size() > 0) message.add("Attachments", attachments);
        sentBy(server, patient).add(message);
        ((List<JsonObject>) state(server).computeIfAbsent("inbox:" + to, k -> new CopyOnWriteArrayList<JsonObject>())).add(message);
        return PortalServer.Response.xml(200, "<SendMessageResponse>" + element("Success", "true") + "</SendMessageResponse>");
    }

    /** The request's attachments (none for a plain message), or null when they break the attachment settings. */
    private static JsonArray attachmentsOf(PortalServer server, PortalServer.Request request) throws IOException {
        JsonObject limits = server.readJson("messages.json").getAsJsonObject().getAsJsonObject("AttachmentSettings");
        JsonArray result = new JsonArray();
        String text = request.text();
        for (int at = text.indexOf("<Attachment>"); at >= 0; at = text.indexOf("<Attachment>", at + 1)) {
            String part = text.substring(at, text.indexOf("</Attachment>", at));
            String type = valueIn(part, "FileType").toLowerCase(java.util.Locale.US);
            boolean allowed = false;
            for (JsonElement e : limits.getAsJsonArray("AllowedImageExtensions")) allowed |= e.getAsString().equals(type);
            for (JsonElement e : limits.getAsJsonArray("AllowedVideoExtensions")) allowed |= e.getAsString().equals(type);
            if (!allowed) return null;
            JsonObject attachment = new JsonObject();
            attachment.addProperty("Label", unescape(valueIn(part, "Label")));
            attachment.addProperty("FileExtension", type);
            attachment.addProperty("Data", valueIn(part, "Base64Data"));
            result.add(attachment);
        }
        return result.size() > limits.get("MaximumAllowed").getAsInt() ? null : result;
    }

    private static String valueIn(String xml, String element) {
        int start = xml.indexOf("<" + element + ">");
        int end = start < 0 ? -1 : xml.indexOf("</" + element + ">", start);
        return end < 0 ? "" : xml.substring(start + element.length() + 2, end);
    }

    // endregion

    // region XML

    private static void messageXml(PortalServer server, StringBuilder xml, String tag, JsonObject m, boolean withBody) throws IOException {
        xml.append('<').append(tag).append('>');
        xml.append(element("ID", m.get("ID").getAsString())).append(element("Subject", m.get("Subject").getAsString()));
        xml.append(element("Body", withBody ? m.get("Body").getAsString() : preview(m.get("Body").getAsString())));
        xml.append(element("Date", m.get("Date").getAsString()));
        xml.append(element("IsRead", m.get("IsRead").getAsString())).append(element("CanReply", m.get("CanReply").getAsString()));
        xml.append(organization(server));
        if (m.has("Attachments")) xml.append(element("AttachmentCount", String.valueOf(m.getAsJsonArray("Attachments").size())));
        if (m.has("Tasks")) {
            xml.append("<Tasks>");
            for (JsonElement t : m.getAsJsonArray("Tasks")) {
                JsonObject task = t.getAsJsonObject();
                xml.append("<MessageTask>").append(element("ObjectID", task.get("ObjectID").getAsString()))
                        .append(element("Name", task.get("Name").getAsString())).append(element("Type", task.get("Type").getAsString()))
                        .append(element("IsCompleted", task.get("IsCompleted").getAsString())).append("</MessageTask>");
            }
            xml.append("</Tasks>");
        }
        if (m.has("From")) {
            JsonObject from = recipient(server, m.get("From").getAsString());
            if (from != null) recipientXml(xml, "From", from);
        }
        if (m.has("To")) {
            JsonObject to = recipient(server, m.get("To").getAsString());
            if (to != null) recipientXml(xml, "To", to);
        }
        if (m.has("ToPatient")) xml.append("<To>").append(element("Name", m.get("ToPatient").getAsString())).append("</To>");
        xml.append("</").append(tag).append('>');
    }

    private static void recipientXml(StringBuilder xml, String tag, JsonObject r) {
        xml.append('<').append(tag).append('>').append(element("ID", r.get("ID").getAsString()))
                .append(element("ProviderID", r.get("ProviderID").getAsString())).append(element("Name", r.get("Name").getAsString()))
                .append("</").append(tag).append('>');
    }

    private static String organization(PortalServer server) throws IOException {
        JsonObject org = server.readJson("organization.json").getAsJsonObject();
        return "<Organization>" + element("OrganizationID", org.get("OrgId").getAsString())
                + element("OrganizationName", org.get("OrganizationName").getAsString()) + element("IsExternal", "false") + "</Organization>";
    }

    private static String preview(String body) {
        return body.length() <= 80 ? body : body.substring(0, 80);
    }

    private static String unescape(String value) {
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String element(String name, String value) {
        String escaped = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    // endregion
}
