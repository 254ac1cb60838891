// Stand-in for the organisation's patient-portal server: the linked accounts of other organisations
// (community). Data: data/community.json, by patient identifier: the organisations whose records are
// linked to the patient's.
//   the portal's manage-linked-accounts page (workflow mode communitymanage, AppointmentsRoutes gives its
//   token): the organisations linked to the token's patient's record
//   the portal's update-linked-data page (workflow mode communityrefresh, AppointmentsRoutes gives its
//   token): the organisations linked to the token's patient's record with the day their data was last
//   brought over, and a link to the linked accounts page when the request asks for it
//     (canShowLinkMyAccountsJump=1)
//   POST MyChart/workflow/communityrefresh token=T (form) -> brings over the data of every organisation
//        linked to the token's patient's record (kept in the server's state: their last update is today) and
//        sends the page on to MyChart/workflow/communityrefresh/done?moworkflow=complete
//   the health summary lists (HealthRoutes) tell the app to show the linked-data banner while the
//   patient has linked organisations
package stubs.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class CommunityRoutes implements PortalRoutes {

    @Override
    public void register(PortalServer server) {
        server.route("POST", "MyChart/workflow/communityrefresh", r -> update(server, r));
    }

    /** The organisations linked to the patient's record. */
    static List<JsonObject> linkedOrganizations(PortalServer server, String patient) throws IOException {
        List<JsonObject> linked = new ArrayList<>();
        JsonObject all = server.readJson("community.json").getAsJsonObject();
        if (patient == null || !all.has(patient)) return linked;
        for (JsonElement org : all.getAsJsonObject(patient).getAsJsonArray("LinkedOrganizations")) linked.add(org.getAsJsonObject());
        return linked;
    }

    /** The day the organisation's data was last brought over to the patient's record. */
    private static String lastUpdated(PortalServer server, String patient, JsonObject org) {
        Object updated = server.state().get("communityUpdated:" + patient + ":" + org.get("Name").getAsString());
        return updated != null ? updated.toString() : org.has("LastUpdated") ? org.get("LastUpdated").getAsString() : org.get("LinkedOn").getAsString();
    }

    /** The update-linked-data page for the patient's record. */
    static PortalServer.Response updatePage(PortalServer server, String self, String token, java.util.Map<String, String> query) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><title>Update linked data</title></head><body><h1>Update linked data</h1><ul>");
        for (JsonObject org : linkedOrganizations(server, self)) {
            html.append("<li>").append(escape(org.get("Name").getAsString())).append(", last updated on ")
                    .append(escape(lastUpdated(server, self, org))).append("</li>");
        }
        html.append("</ul><form method=\"post\" action=\"communityrefresh\"><input type=\"hidden\" name=\"token\" value=\"")
                .append(escape(token)).append("\"><button>Update now</button></form>");
        if ("1".equals(query.get("canShowLinkMyAccountsJump"))) html.append("<p><a href=\"epichttp://community/managelinked\">Link my accounts</a></p>");
        return PortalServer.Response.html(200, html.append("</body></html>").toString());
    }

    /** Brings over the data of the organisations linked to the token's patient's record. */
    private static PortalServer.Response update(PortalServer server, PortalServer.Request request) throws IOException {
        String self = AppointmentsRoutes.tokenPatient(server, AppointmentsRoutes.form(request).get("token"), "communityrefresh");
        if (self == null) return PortalServer.Response.html(401, "<html><body><h1>Please log in</h1></body></html>");
        for (JsonObject org : linkedOrganizations(server, self)) {
            server.state().put("communityUpdated:" + self + ":" + org.get("Name").getAsString(), LocalDate.now().toString());
        }
        return AppointmentsRoutes.workflowDone(server, "communityrefresh", "Your linked data has been updated");
    }

    /** The manage-linked-accounts page for the patient's record. */
    static PortalServer.Response managePage(PortalServer server, String self) throws IOException {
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
