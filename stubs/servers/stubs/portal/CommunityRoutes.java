// Stand-in for the organisation's patient-portal server: the linked accounts of other organisations
// (community). Data: data/community.json, by patient identifier: the organisations whose records are
// linked to the patient's.
//   the portal's manage-linked-accounts page (workflow mode communitymanage, AppointmentsRoutes gives its
//   token): the organisations linked to the token user's own record
//   the health summary lists (HealthRoutes) tell the app to show the linked-data banner while the
//   patient has linked organisations
package stubs.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommunityRoutes {

    /** The organisations linked to the patient's record. */
    static List<JsonObject> linkedOrganizations(PortalServer server, String patient) throws IOException {
        List<JsonObject> linked = new ArrayList<>();
        JsonObject all = server.readJson("community.json").getAsJsonObject();
        if (patient == null || !all.has(patient)) return linked;
        for (JsonElement org : all.getAsJsonObject(patient).getAsJsonArray("LinkedOrganizations")) linked.add(org.getAsJsonObject());
        return linked;
    }

    /** The manage-linked-accounts page for the user's own record. */
    static PortalServer.Response managePage(PortalServer server, String user) throws IOException {
        String self = null;
        for (JsonElement u : server.readJson("users.json").getAsJsonArray()) {
            JsonObject entry = u.getAsJsonObject();
            if (entry.get("Username").getAsString().equalsIgnoreCase(user)) self = entry.get("Self").getAsString();
        }
        StringBuilder html = new StringBuilder("<html><head><title>Linked accounts</title></head><body><h1>Linked accounts</h1>");
        List<JsonObject> linked = linkedOrganizations(server, self);
        if (linked.isEmpty()) html.append("<p>No accounts are linked.</p>");
        html.append("<ul>");
        for (JsonObject org : linked) {
            html.append("<li>").append(escape(org.get("Name").getAsString())).append(" (").append(escape(org.get("Location").getAsString()))
                    .append("), linked on ").append(escape(org.get("LinkedOn").getAsString())).append("</li>");
        }
        return PortalServer.Response.html(200, html.append("</ul></body></html>").toString());
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
