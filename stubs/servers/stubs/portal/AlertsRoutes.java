// Stand-in for the organisation's patient-portal server: the requests of the library's public API besides
// login — a patient's alerts, push-notification details and registration, signed-in web URLs and
// outside-record (FDI) links. Data: data/alerts.json (alerts by patient identifier),
// data/pushnotifications.json (notification id -> patient and link), users.json and patients.json
// (which patients a user may see).
//   POST MyChart/alerts                     {PatientAccountId}     -> {Alerts: [{Id, Type, Count, Text, DeepLink}]}
//   POST MyChart/pushnotification/details   {NotificationId}       -> {PushNotification: {NotificationId, DeepLinkUrl, FocusWpr}}
//   POST MyChart/pushnotification/register  {Token}                -> {}
//   POST MyChart/mychartweb/url             {Mode, PatientAccountId, Options} -> {Url, IsSsoPost}; the Url
//        carries a token for the session's user and that patient (token=...)
//   GET  MyChart/app/{mode}?token=...       -> the portal page of that mode (app/trends-dashboard too) for the token's patient;
//        401 without a token this server gave for that mode
//   POST MyChart/fdi/url                    {FdiId, PatientAccountId}          -> {Url}: the feature's page with a token
//   GET  MyChart/fdi/{id}?token=...         -> that feature's page (its title from data/fdi.json) for the token's patient
// A patient the session's user may not see answers 403; an unknown notification 404.
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AlertsRoutes implements PortalRoutes {
    /** username -> the push token it registered last. */
    public static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();
    /** Web page token -> {user name, patient identifier, mode}. */
    private final Map<String, String[]> pageTokens = new ConcurrentHashMap<>();

    @Override
    public void register(PortalServer server) {
        server.authenticatedRoute("POST", "MyChart/alerts", r -> alerts(server, r));
        server.authenticatedRoute("POST", "MyChart/pushnotification/details", r -> pushDetails(server, r));
        server.authenticatedRoute("POST", "MyChart/pushnotification/register", r -> {
            PUSH_TOKENS.put(r.username, string(r.json(), "Token"));
            return PortalServer.Response.json(200, new JsonObject());
        });
        server.authenticatedRoute("POST", "MyChart/mychartweb/url", r -> webUrl(server, r));
        server.authenticatedRoute("POST", "MyChart/fdi/url", r -> fdiUrl(server, r));
        server.route("GET", "MyChart/app/{mode}", r -> page(server, r));
        server.route("GET", "MyChart/app/{folder}/{mode}", r -> page(server, r));
        server.route("GET", "MyChart/fdi/{id}", r -> fdiPage(server, r));
    }

    private PortalServer.Response alerts(PortalServer server, PortalServer.Request request) throws IOException {
        String identifier = visiblePatient(server, request.username, string(request.json(), "PatientAccountId"));
        if (identifier == null) return forbidden();
        JsonObject all = server.readJson("alerts.json").getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.add("Alerts", all.has(identifier) ? all.getAsJsonArray(identifier) : new JsonArray());
        return PortalServer.Response.json(200, answer);
    }

    private PortalServer.Response pushDetails(PortalServer server, PortalServer.Request request) throws IOException {
        String id = string(request.json(), "NotificationId");
        JsonObject all = server.readJson("pushnotifications.json").getAsJsonObject();
        if (id == null || !all.has(id)) {
            return PortalServer.Response.json(404, PortalServer.error("UnknownNotification", String.valueOf(id)));
        }
        JsonObject entry = all.getAsJsonObject(id);
        JsonObject patient = patient(server, string(entry, "Patient"));
        if (patient == null || !visibleIdentifiers(server, request.username).contains(string(entry, "Patient"))) return forbidden();
        JsonObject notification = new JsonObject();
        notification.addProperty("NotificationId", id);
        notification.addProperty("DeepLinkUrl", string(entry, "DeepLinkUrl"));
        notification.addProperty("FocusWpr", string(patient, "AccountId"));
        JsonObject answer = new JsonObject();
        answer.add("PushNotification", notification);
        return PortalServer.Response.json(200, answer);
    }

    private PortalServer.Response webUrl(PortalServer server, PortalServer.Request request) throws IOException {
        JsonObject body = request.json();
        String identifier = visiblePatient(server, request.username, string(body, "PatientAccountId"));
        if (identifier == null) return forbidden();
        StringBuilder url = new StringBuilder(server.baseUrl()).append("MyChart/app/").append(encode(string(body, "Mode")).replace("%2F", "/")).append('?');
        JsonObject options = body.has("Options") ? body.getAsJsonObject("Options") : new JsonObject();
        for (Map.Entry<String, JsonElement> option : options.entrySet()) {
            url.append(encode(option.getKey())).append('=').append(encode(option.getValue().getAsString())).append('&');
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        pageTokens.put(token, new String[] {request.username, identifier, string(body, "Mode")});
        url.append("token=").append(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("Url", url.toString());
        answer.addProperty("IsSsoPost", false);
        return PortalServer.Response.json(200, answer);
    }

    /** The page of a mode for the patient its token was given for: the patient's name and the page's options. */
    private PortalServer.Response page(PortalServer server, PortalServer.Request request) throws IOException {
        String token = request.query.get("token");
        String[] grant = token == null ? null : pageTokens.get(token);
        String mode = (request.pathParams.containsKey("folder") ? request.pathParams.get("folder") + "/" : "") + request.pathParams.get("mode");
        if (grant == null || !grant[2].equals(mode)) {
            return PortalServer.Response.html(401, "<html><body><h1>Please log in</h1></body></html>");
        }
        StringBuilder html = new StringBuilder("<html><head><title>").append(mode).append("</title></head><body><h1>")
                .append(string(patient(server, grant[1]), "Fullname")).append("</h1><dl>");
        for (Map.Entry<String, String> option : new java.util.TreeMap<>(request.query).entrySet()) {
            if (!option.getKey().equals("token")) html.append("<dt>").append(option.getKey().replace("&", "&amp;").replace("<", "&lt;")).append("</dt><dd>").append(option.getValue().replace("&", "&amp;").replace("<", "&lt;")).append("</dd>");
        }
        return PortalServer.Response.html(200, html.append("</dl>").append(HealthRoutes.pageLinks(server, mode, grant[1])).append(BillingRoutes.documentLinks(server, mode, grant[1])).append(CommunicationPreferencesRoutes.form(server, mode, grant[1], token)).append(AuthenticatorRoutes.form(server, mode, grant[0], token)).append("</body></html>").toString());
    }

    private PortalServer.Response fdiUrl(PortalServer server, PortalServer.Request request) throws IOException {
        JsonObject body = request.json();
        String identifier = visiblePatient(server, request.username, string(body, "PatientAccountId"));
        if (identifier == null) return forbidden();
        JsonObject answer = new JsonObject();
        String token = UUID.randomUUID().toString().replace("-", "");
        pageTokens.put(token, new String[] {request.username, identifier, "fdi/" + string(body, "FdiId")});
        answer.addProperty("Url", server.baseUrl() + "MyChart/fdi/" + encode(string(body, "FdiId")) + "?token=" + token);
        return PortalServer.Response.json(200, answer);
    }

    /** A feature's page for the patient its token was given for: the feature's title and the patient's name. */
    private PortalServer.Response fdiPage(PortalServer server, PortalServer.Request request) throws IOException {
        String token = request.query.get("token");
        String[] grant = token == null ? null : pageTokens.get(token);
        String id = request.pathParams.get("id");
        if (grant == null || !grant[2].equals("fdi/" + id)) {
            return PortalServer.Response.html(401, "<html><body><h1>Please log in</h1></body></html>");
        }
        JsonObject features = server.readJson("fdi.json").getAsJsonObject();
        if (!features.has(id)) return PortalServer.Response.html(404, "<html><body><h1>No such feature</h1></body></html>");
        String title = features.get(id).getAsString();
        return PortalServer.Response.html(200, "<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + string(patient(server, grant[1]), "Fullname") + "</p></body></html>");
    }

    /** The identifier of the patient with this account id when the user may see them, else null. */
    private static String visiblePatient(PortalServer server, String username, String accountId) throws IOException {
        if (accountId == null) return null;
        for (JsonElement p : server.readJson("patients.json").getAsJsonArray()) {
            JsonObject patient = p.getAsJsonObject();
            if (accountId.equals(string(patient, "AccountId"))) {
                String identifier = string(patient, "Identifier");
                return visibleIdentifiers(server, username).contains(identifier) ? identifier : null;
            }
        }
        return null;
    }

    /** The identifiers of the user's own record and of the patients they have proxy access to. */
    private static java.util.Set<String> visibleIdentifiers(PortalServer server, String username) throws IOException {
        java.util.Set<String> result = new java.util.HashSet<>();
        for (JsonElement u : server.readJson("users.json").getAsJsonArray()) {
            JsonObject user = u.getAsJsonObject();
            if (!string(user, "Username").equalsIgnoreCase(username)) continue;
            if (string(user, "Self") != null) result.add(string(user, "Self"));
            for (JsonElement proxy : user.getAsJsonArray("Proxies")) {
                result.add(string(proxy.getAsJsonObject(), "Patient"));
            }
        }
        return result;
    }

    private static JsonObject patient(PortalServer server, String identifier) throws IOException {
        for (JsonElement p : server.readJson("patients.json").getAsJsonArray()) {
            if (p.getAsJsonObject().get("Identifier").getAsString().equals(identifier)) return p.getAsJsonObject();
        }
        return null;
    }

    private static PortalServer.Response forbidden() {
        return PortalServer.Response.json(403, PortalServer.error("NotAllowed", "The patient is not one of the user's"));
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
