// Stand-in for the organisation's patient-portal server: the care team page the library embeds as a
// fragment (PortalWebFragment "careteam"), signed in with the session's "Authorization: MyChart <token>".
// Data: data/careteam.json (patient identifier -> [{Name, Role, Specialty, Department}]), users.json
// (the session user's own record) and patients.json (the patient's name).
//   GET  MyChart/app/careteam   -> the page listing the session user's care team; 401 without a session
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class CareTeamRoutes implements PortalRoutes {
    @Override
    public void register(PortalServer server) {
        // Ahead of the {mode} pages of AlertsRoutes, which answer only their own page tokens.
        server.authenticatedRouteFirst("GET", "MyChart/app/careteam", r -> page(server, r.username));
    }

    private PortalServer.Response page(PortalServer server, String username) throws IOException {
        String identifier = HealthRoutes.selfOf(server, username);
        String name = "";
        for (JsonElement p : server.readJson("patients.json").getAsJsonArray()) {
            if (p.getAsJsonObject().get("Identifier").getAsString().equals(identifier)) name = p.getAsJsonObject().get("Fullname").getAsString();
        }
        JsonObject all = server.readJson("careteam.json").getAsJsonObject();
        JsonArray team = all.has(identifier) ? all.getAsJsonArray(identifier) : new JsonArray();
        StringBuilder html = new StringBuilder("<html><head><title>Care team</title></head><body><h1>").append(escape(name)).append("</h1><ul>");
        for (JsonElement m : team) {
            JsonObject member = m.getAsJsonObject();
            html.append("<li><b>").append(escape(member.get("Name").getAsString())).append("</b> ")
                    .append(escape(member.get("Role").getAsString())).append(", ").append(escape(member.get("Specialty").getAsString()))
                    .append(" (").append(escape(member.get("Department").getAsString())).append(")</li>");
        }
        if (team.size() == 0) html.append("<li>No care team members</li>");
        return PortalServer.Response.html(200, html.append("</ul></body></html>").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
