// Stand-in for the organisation's patient-portal server: the communication preferences page that the account
// settings' Communication preferences row opens (the portal's web URL for mode "communicationpreferences", served by
// AlertsRoutes for the token's patient, which adds this page's choices and form). Data: data/communicationpreferences.json,
// the topics with the ways each may be sent, and the patients' starting choices (else each topic's first way).
//   GET  MyChart/app/communicationpreferences?token=T   -> the patient's choice per topic and a form to change them
//   POST MyChart/app/communicationpreferences  token=T&<topic>=<way>&... (form) -> keeps the choices for the patient
//        (state commprefs:<patient>) and goes on to the page (its refresh); a way the topic does not offer, or a token
//        no page was shown with, is refused with the page's message and nothing is kept
package stubs.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommunicationPreferencesRoutes implements PortalRoutes {
    static final String MODE = "communicationpreferences";

    @Override
    public void register(PortalServer server) {
        server.route("POST", "MyChart/app/" + MODE, r -> save(server, r));
    }

    /** Page token -> the patient whose preferences page was shown with it (kept when AlertsRoutes serves the page). */
    @SuppressWarnings("unchecked")
    private static Map<String, String> pageTokens(PortalServer server) {
        return (Map<String, String>) server.state().computeIfAbsent("commprefs:tokens", k -> new ConcurrentHashMap<String, String>());
    }

    /** The patient's choices, topic key -> way key: those kept here, else the starting data, else each topic's first way. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> choices(PortalServer server, String patient) throws IOException {
        Object kept = server.state().get("commprefs:" + patient);
        if (kept != null) return (Map<String, String>) kept;
        JsonObject data = server.readJson("communicationpreferences.json").getAsJsonObject();
        JsonObject start = data.getAsJsonObject("Patients").has(patient) ? data.getAsJsonObject("Patients").getAsJsonObject(patient) : new JsonObject();
        Map<String, String> choices = new LinkedHashMap<>();
        for (JsonElement t : data.getAsJsonArray("Topics")) {
            JsonObject topic = t.getAsJsonObject();
            String key = topic.get("Key").getAsString();
            choices.put(key, start.has(key) ? start.get(key).getAsString() : topic.getAsJsonArray("Channels").get(0).getAsString());
        }
        return choices;
    }

    /** The choices and the form of the page for [mode] (empty for any other mode), for the patient its token was given for. */
    static String form(PortalServer server, String mode, String patient, String token) throws IOException {
        if (!MODE.equals(mode)) return "";
        pageTokens(server).put(token, patient);
        JsonObject data = server.readJson("communicationpreferences.json").getAsJsonObject();
        JsonObject channels = data.getAsJsonObject("Channels");
        Map<String, String> choices = choices(server, patient);
        StringBuilder list = new StringBuilder("<h2>Communication preferences</h2><ul>");
        StringBuilder form = new StringBuilder("<form method=\"post\" action=\"" + MODE + "\"><input type=\"hidden\" name=\"token\" value=\"")
                .append(escape(token)).append("\">");
        for (JsonElement t : data.getAsJsonArray("Topics")) {
            JsonObject topic = t.getAsJsonObject();
            String key = topic.get("Key").getAsString();
            String chosen = choices.get(key);
            list.append("<li>").append(escape(topic.get("Name").getAsString())).append(": ").append(escape(channels.get(chosen).getAsString())).append("</li>");
            form.append("<label>").append(escape(topic.get("Name").getAsString())).append(" <select name=\"").append(escape(key)).append("\">");
            for (JsonElement way : topic.getAsJsonArray("Channels")) {
                String w = way.getAsString();
                form.append("<option value=\"").append(escape(w)).append(w.equals(chosen) ? "\" selected>" : "\">")
                        .append(escape(channels.get(w).getAsString())).append("</option>");
            }
            form.append("</select></label>");
        }
        return list.append("</ul>").append(form).append("<button type=\"submit\">Save</button></form>").toString();
    }

    private static PortalServer.Response save(PortalServer server, PortalServer.Request request) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : request.text().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String token = fields.get("token");
        String patient = token == null ? null : pageTokens(server).get(token);
        if (patient == null) return PortalServer.Response.html(401, "<html><body><h1>Please log in</h1></body></html>");
        JsonObject data = server.readJson("communicationpreferences.json").getAsJsonObject();
        Map<String, String> changed = new LinkedHashMap<>(choices(server, patient));
        for (JsonElement t : data.getAsJsonArray("Topics")) {
            JsonObject topic = t.getAsJsonObject();
            String key = topic.get("Key").getAsString();
            String way = fields.get(key);
            if (way == null) continue;
            boolean offered = false;
            for (JsonElement w : topic.getAsJsonArray("Channels")) offered |= w.getAsString().equals(way);
            if (!offered) {
                return PortalServer.Response.html(400, "<html><head><title>" + MODE + "</title></head><body><h1>Communication preferences</h1><p>"
                        + escape(topic.get("Name").getAsString()) + " cannot be sent that way. Nothing was saved.</p></body></html>");
            }
            changed.put(key, way);
        }
        server.state().put("commprefs:" + patient, changed);
        // Post, then get: the page goes on to the preferences page, which shows what was kept.
        String next = server.baseUrl() + "MyChart/app/" + MODE + "?token=" + URLEncoder.encode(token, StandardCharsets.UTF_8);
        return PortalServer.Response.html(200, "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + next + "\"></head><body>"
                + "<p>Your communication preferences are saved.</p></body></html>");
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
