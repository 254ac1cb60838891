// Stand-in for the organisation's patient-portal server: the patient's pending appointment requests that
// My Appointments lists above the upcoming visits, and the request page a tapped request opens.
// Data: data/appointmentrequests.json (patient identifier -> [{Title, Status, ResponsiblePhone, FdiId,
// SenaryValue, SubmittedDate, AdditionalActions}]), users.json (the patients a user may see: 0 the user, then
// the proxies).
//   POST MyChart_2022/{patientIndex}/GetAppointmentRequests -> {AppointmentRequests: [...]} of the patient at that
//        index of the session user's patients; 403 for an index the user has no patient at
//   POST MyChart/extensibility/link {FdiId} -> {url, launchMode: Internal}: a request's feature (the FdiId of a
//        request of one of the user's patients) resolves to MyChart/appointmentrequest/{FdiId}?token=T; other
//        features are left to the routes after this one
//   GET  MyChart/appointmentrequest/{FdiId}?token=T -> the page of that patient's requests of the feature
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppointmentRequestsRoutes implements PortalRoutes {
    /** Page token -> {patient identifier, FdiId}. */
    private final Map<String, String[]> pageTokens = new ConcurrentHashMap<>();

    @Override
    public void register(PortalServer server) {
        server.authenticatedRoute("POST", "MyChart_2022/{patientIndex}/GetAppointmentRequests", r -> requests(server, r));
        // Ahead of AppointmentsRoutes' link, which resolves the features of the visits.
        server.authenticatedRouteFirst("POST", "MyChart/extensibility/link", r -> link(server, r));
        server.route("GET", "MyChart/appointmentrequest/{fdiId}", r -> page(server, r));
    }

    private PortalServer.Response requests(PortalServer server, PortalServer.Request request) throws IOException {
        List<String> patients = FileRoutes.patientsOf(server, request.username);
        int index;
        try {
            index = Integer.parseInt(request.pathParams.get("patientIndex"));
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (index < 0 || index >= patients.size()) {
            return PortalServer.Response.json(403, PortalServer.error("NotAllowed", "No patient at index " + request.pathParams.get("patientIndex")));
        }
        JsonObject answer = new JsonObject();
        answer.add("AppointmentRequests", requestsOf(server, patients.get(index)));
        return PortalServer.Response.json(200, answer);
    }

    private PortalServer.Response link(PortalServer server, PortalServer.Request request) throws IOException {
        JsonElement fdi = request.json().get("FdiId");
        if (fdi == null || fdi.isJsonNull()) return null;
        for (String patient : FileRoutes.patientsOf(server, request.username)) {
            if (withFeature(requestsOf(server, patient), fdi.getAsString()).size() > 0) {
                String token = UUID.randomUUID().toString().replace("-", "");
                pageTokens.put(token, new String[] {patient, fdi.getAsString()});
                JsonObject answer = new JsonObject();
                answer.addProperty("url", server.baseUrl() + "MyChart/appointmentrequest/"
                        + URLEncoder.encode(fdi.getAsString(), StandardCharsets.UTF_8) + "?token=" + token);
                answer.addProperty("launchMode", "Internal");
                return PortalServer.Response.json(200, answer);
            }
        }
        return null;
    }

    private PortalServer.Response page(PortalServer server, PortalServer.Request request) throws IOException {
        String token = request.query.get("token");
        String[] grant = token == null ? null : pageTokens.get(token);
        if (grant == null || !grant[1].equals(request.pathParams.get("fdiId"))) {
            return PortalServer.Response.html(401, "<html><body><h1>Please log in</h1></body></html>");
        }
        StringBuilder html = new StringBuilder("<html><head><title>Appointment request</title></head><body><h1>Appointment request</h1>");
        for (JsonElement r : withFeature(requestsOf(server, grant[0]), grant[1])) {
            JsonObject item = r.getAsJsonObject();
            html.append("<h2>").append(escape(text(item, "Title"))).append("</h2><p>Status: ").append(escape(text(item, "Status")))
                    .append("</p><p>Submitted ").append(escape(text(item, "SubmittedDate"))).append("</p><p>Questions: ")
                    .append(escape(text(item, "ResponsiblePhone"))).append("</p>");
        }
        return PortalServer.Response.html(200, html.append("</body></html>").toString());
    }

    private static JsonArray requestsOf(PortalServer server, String patient) throws IOException {
        JsonObject all = server.readJson("appointmentrequests.json").getAsJsonObject();
        return all.has(patient) ? all.getAsJsonArray(patient) : new JsonArray();
    }

    private static JsonArray withFeature(JsonArray requests, String fdiId) {
        JsonArray found = new JsonArray();
        for (JsonElement r : requests) {
            if (fdiId.equals(text(r.getAsJsonObject(), "FdiId"))) found.add(r);
        }
        return found;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
