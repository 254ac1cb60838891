// Stand-in for the organisation's patient-portal server: the e-check-in web page that the app's
// appointment cards open (the portal's web URL for mode "echeckin" with the visit's csn option).
// Data: data/echeckin.json, the check-in steps by CSN (and the further steps a checked-in visit still asks for).
//   GET  MyChart/app/echeckin?csn=C            -> the visit's check-in page (its steps and a form), 404 page when unknown
//   POST MyChart/app/echeckin  csn=C (form)    -> marks the visit checked in (state "echeckin.done"), confirmation page;
//        the portal's appointments (AppointmentsRoutes) then show that visit checked in
//   GET  MyChart/app/echeckin/additionalsteps?csn=C         -> the visit's additional steps and a form, 404 page when it has none
//   POST MyChart/app/echeckin/additionalsteps  csn=C (form) -> marks them done (state "echeckin.stepsdone"); the
//        portal's appointments then no longer ask for them
package stubs.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EcheckinRoutes implements PortalRoutes {
    @Override
    public void register(PortalServer server) {
        server.routeFirst("GET", "MyChart/app/echeckin", r -> page(server, r.query.get("csn")));
        server.route("POST", "MyChart/app/echeckin", r -> checkIn(server, formValue(r.text(), "csn")));
        server.routeFirst("GET", "MyChart/app/echeckin/additionalsteps", r -> stepsPage(server, r.query.get("csn")));
        server.route("POST", "MyChart/app/echeckin/additionalsteps", r -> finishSteps(server, formValue(r.text(), "csn")));
    }

    @SuppressWarnings("unchecked")
    private static Set<String> done(PortalServer server) {
        return (Set<String>) server.state().computeIfAbsent("echeckin.done", k -> ConcurrentHashMap.newKeySet());
    }

    /** Whether the visit with this CSN was checked in on the page. */
    static boolean checkedIn(PortalServer server, String csn) {
        return done(server).contains(csn);
    }

    @SuppressWarnings("unchecked")
    private static Set<String> stepsDone(PortalServer server) {
        return (Set<String>) server.state().computeIfAbsent("echeckin.stepsdone", k -> ConcurrentHashMap.newKeySet());
    }

    /** Whether the additional steps of the visit with this CSN were done on the page. */
    static boolean additionalStepsDone(PortalServer server, String csn) {
        return stepsDone(server).contains(csn);
    }

    private static JsonObject visit(PortalServer server, String csn) throws IOException {
        JsonElement v = csn == null ? null : server.readJson("echeckin.json").getAsJsonObject().get(csn);
        return v == null ? null : v.getAsJsonObject();
    }

    private static PortalServer.Response page(PortalServer server, String csn) throws IOException {
        JsonObject visit = visit(server, csn);
        if (visit == null) return PortalServer.Response.html(404, html("eCheck-In", "<p>No visit " + escape(csn) + " to check in to.</p>"));
        StringBuilder body = new StringBuilder("<h2>").append(escape(visit.get("Visit").getAsString())).append("</h2>");
        if (done(server).contains(csn)) return PortalServer.Response.html(200, html("eCheck-In", body + "<p>You are checked in.</p>"));
        body.append("<ol>");
        for (JsonElement step : visit.getAsJsonArray("Steps")) body.append("<li>").append(escape(step.getAsString())).append("</li>");
        body.append("</ol><form method=\"post\" action=\"echeckin\"><input type=\"hidden\" name=\"csn\" value=\"")
                .append(escape(csn)).append("\"><button type=\"submit\">Check in</button></form>");
        return PortalServer.Response.html(200, html("eCheck-In", body.toString()));
    }

    private static PortalServer.Response checkIn(PortalServer server, String csn) throws IOException {
        if (visit(server, csn) == null) return page(server, csn);
        done(server).add(csn);
        return page(server, csn);
    }

    private static PortalServer.Response stepsPage(PortalServer server, String csn) throws IOException {
        JsonObject visit = visit(server, csn);
        if (visit == null || !visit.has("AdditionalSteps")) {
            return PortalServer.Response.html(404, html("Additional Steps", "<p>No additional steps for visit " + escape(csn) + ".</p>"));
        }
        StringBuilder body = new StringBuilder("<h2>").append(escape(visit.get("Visit").getAsString())).append("</h2>");
        if (stepsDone(server).contains(csn)) return PortalServer.Response.html(200, html("Additional Steps", body + "<p>All steps are done.</p>"));
        body.append("<ol>");
        for (JsonElement step : visit.getAsJsonArray("AdditionalSteps")) body.append("<li>").append(escape(step.getAsString())).append("</li>");
        body.append("</ol><form method=\"post\" action=\"additionalsteps\"><input type=\"hidden\" name=\"csn\" value=\"")
                .append(escape(csn)).append("\"><button type=\"submit\">Done</button></form>");
        return PortalServer.Response.html(200, html("Additional Steps", body.toString()));
    }

    private static PortalServer.Response finishSteps(PortalServer server, String csn) throws IOException {
        JsonObject visit = visit(server, csn);
        if (visit != null && visit.has("AdditionalSteps")) stepsDone(server).add(csn);
        return stepsPage(server, csn);
    }

    static String formValue(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>";
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
