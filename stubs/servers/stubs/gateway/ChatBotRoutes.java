// Stand-in for the chat bot (a Bot Framework Direct Line style service), served by the gateway
// stand-in under /v3/directline; the app reaches it through its gateway setting.
// Data: data/chatbot/intents.json (the bot, its welcome text, pages and their keywords) and the
// symptom list of data/symptoms/anatomy.json.
//   POST /v3/directline/conversations                      -> new conversation {conversationId, token,
//        expires_in, streamUrl, referenceGrammarId}; it starts with the bot's welcome activity
//   POST /v3/directline/conversations/{id}/activities      -> the user's message activity
//        ({from, channelData, type, text}); answers {id: "<conversationId>|<sequence>"} and adds the
//        bot's reply: the page of the intent whose keyword the text holds (longest keyword wins);
//        "symptomsCustom" with one card body item {id: conceptId, text: title} per symptom named in
//        the text; "InvalidQuery~<text>" when nothing matches
//   GET  /v3/directline/conversations/{id}/activities[?watermark=N] -> {activities (after N), watermark}
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChatBotRoutes implements Routes {

    private static final class Conversation {
        final String id;
        final String token;
        final List<JsonObject> activities = new ArrayList<>();

        Conversation(String id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    @Override
    public void register(GatewayServer server) {
        // None of these three routes checks an Authorization header, unlike Direct Line, which
        // rejects calls that lack a valid secret or token. The token that start hands out is never
        // read back here and never expires.
        server.post("/v3/directline/conversations", this::start);
        server.post("/v3/directline/conversations/{id}/activities", this::post);
        server.get("/v3/directline/conversations/{id}/activities", this::list);
    }

    private static Map<String, Conversation> conversations(Request r) {
        return r.server.state("chatbot.conversations", ConcurrentHashMap::new);
    }

    private static Conversation find(Request r) {
        Conversation c = conversations(r).get(r.param("id"));
        if (c == null) throw HttpError.notFound("Unknown conversation " + r.param("id"));
        return c;
    }

    private static JsonObject intents(Request r) {
        return r.server.readJson("chatbot/intents.json").getAsJsonObject();
    }

    private static JsonObject activity(Conversation c, JsonObject from, String text, JsonObject channelData) {
        JsonObject a = new JsonObject();
        a.addProperty("type", "message");
        a.addProperty("id", c.id + "|" + String.format(Locale.US, "%07d", c.activities.size()));
        a.addProperty("timestamp", Instant.now().toString());
        a.addProperty("channelId", "directline");
        a.add("from", from);
        JsonObject conv = new JsonObject();
        conv.addProperty("id", c.id);
        a.add("conversation", conv);
        a.addProperty("text", text);
        if (channelData != null) a.add("channelData", channelData);
        return a;
    }

    private Response start(Request r) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
        Conversation c = new Conversation(id, UUID.randomUUID().toString());
        JsonObject data = intents(r);
        synchronized (c) {
            c.activities.add(activity(c, data.getAsJsonObject("bot"), data.get("welcome").getAsString(), null));
        }
        conversations(r).put(id, c);
        JsonObject o = new JsonObject();
        o.addProperty("conversationId", id);
        o.addProperty("token", c.token);
        o.addProperty("expires_in", 1800);
        // No route for this stream URL is registered here, whereas Direct Line pushes new
        // activities over a WebSocket at the streamUrl it returns.
        o.addProperty("streamUrl", r.server.baseUrl().replace("http:", "ws:") + "v3/directline/conversations/" + id + "/stream");
        o.addProperty("referenceGrammarId", "ralritor-grammar");
        return Response.json(201, o);
    }

    private Response post(Request r) {
        Conversation c = find(r);
        JsonElement body = r.json();
        if (body == null || !body.isJsonObject()) throw HttpError.badRequest("An activity is required");
        JsonObject in = body.getAsJsonObject();
        String text = in.has("text") && !in.get("text").isJsonNull() ? in.get("text").getAsString().trim() : "";
        // An activity without text gets a 400 here, while Direct Line also accepts activities that
        // carry no text, such as events or typing.
        if (text.isEmpty()) throw HttpError.badRequest("The activity has no text");
        JsonObject from = in.has("from") && in.get("from").isJsonObject() ? in.getAsJsonObject("from") : new JsonObject();
        JsonObject channel = in.has("channelData") && in.get("channelData").isJsonObject() ? in.getAsJsonObject("channelData") : null;
        JsonObject data = intents(r);
        String id;
        synchronized (c) {
            JsonObject user = activity(c, from, text, channel);
            id = user.get("id").getAsString();
            c.activities.add(user);
            c.activities.add(reply(r, c, data, text, channel));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return Response.json(o);
    }

    /** The bot's answer to one user text. */
    private static JsonObject reply(Request r, Conversation c, JsonObject data, String text, JsonObject channel) {
        String lower = text.toLowerCase(Locale.US);
        JsonArray body = new JsonArray();
        for (JsonElement e : r.server.readJson("symptoms/anatomy.json").getAsJsonObject().getAsJsonArray("symptoms")) {
            JsonObject s = e.getAsJsonObject();
            String title = s.get("Title").getAsString();
            if (lower.contains(title.toLowerCase(Locale.US)) || lower.contains(s.get("TitlePlainLanguage").getAsString().toLowerCase(Locale.US))) {
                JsonObject item = new JsonObject();
                item.addProperty("type", "TextBlock");
                item.addProperty("id", s.get("ConceptId").getAsString());
                item.addProperty("text", title);
                item.addProperty("height", "auto");
                body.add(item);
            }
        }
        String page = null;
        int best = 0;
        for (JsonElement e : data.getAsJsonArray("intents")) {
            JsonObject intent = e.getAsJsonObject();
            for (JsonElement k : intent.getAsJsonArray("keywords")) {
                String keyword = k.getAsString();
                if (keyword.length() > best && lower.contains(keyword)) {
                    best = keyword.length();
                    page = intent.get("page").getAsString();
                }
            }
        }
        JsonObject channelData = new JsonObject();
        if (channel != null && channel.has("encounterToken")) channelData.add("encounterToken", channel.get("encounterToken"));
        channelData.addProperty("isFollowUp", "false");
        JsonObject a;
        if (body.size() > 0) {
            channelData.addProperty("appIntentType", "symptomsCustom");
            a = activity(c, data.getAsJsonObject("bot"), "symptomsCustom", channelData);
            JsonObject content = new JsonObject();
            content.addProperty("type", "AdaptiveCard");
            content.addProperty("version", "1.0");
            content.add("body", body);
            content.addProperty("height", "auto");
            JsonObject attachment = new JsonObject();
            attachment.addProperty("contentType", "application/vnd.microsoft.card.adaptive");
            attachment.add("content", content);
            JsonArray attachments = new JsonArray();
            attachments.add(attachment);
            a.add("attachments", attachments);
        } else if (page != null) {
            channelData.addProperty("appIntentType", page);
            a = activity(c, data.getAsJsonObject("bot"), page, channelData);
        } else {
            a = activity(c, data.getAsJsonObject("bot"), "InvalidQuery~" + text, channelData);
        }
        a.addProperty("replyToId", c.activities.get(c.activities.size() - 1).get("id").getAsString());
        return a;
    }

    private Response list(Request r) {
        Conversation c = find(r);
        int from = 0;
        String watermark = r.query("watermark");
        if (watermark != null && !watermark.isEmpty()) {
            try {
                from = Integer.parseInt(watermark);
            } catch (NumberFormatException e) {
                throw HttpError.badRequest("watermark must be a number");
            }
        }
        JsonArray out = new JsonArray();
        int size;
        synchronized (c) {
            size = c.activities.size();
            for (int i = Math.max(0, from); i < size; i++) out.add(c.activities.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("activities", out);
        o.addProperty("watermark", String.valueOf(size));
        return Response.json(o);
    }
}
