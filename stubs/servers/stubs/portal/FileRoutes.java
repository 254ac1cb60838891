// Stand-in for the organisation's patient-portal server: the pages the library's in-app web view
// (MyChartWebViewFragment) signs in to with a login token, and the files those pages offer for download.
//   POST MyChart/GetMyChartLoginToken {Mode, PatientIndex, Parameters: [{Name, Value}]} -> {redirectURL, allowedHosts}:
//        the page of the mode for the patient at PatientIndex (0: the user, then the proxies; else the user), with a
//        token good for that patient; 404 for a mode that has no page here (labdetail, and echeckin: the visit's
//        e-check-in page of EcheckinRoutes, MyChart/app/echeckin?csn=C)
//   GET  MyChart/labdetail?eorderid=O&token=T    -> the page of the patient's result O (components, impression),
//        linking its report (and, when the result has one, its education page on an outside site); 401 without a good token, 404 for a result the patient does not have
//   GET  MyChart/labreport/{O}.pdf?token=T        -> the report of result O as a PDF (a download for the web view)
// Data: the patients' test results in data/health.json (TestResults, by OrderID).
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

public class FileRoutes implements PortalRoutes {

    @Override
    public void register(PortalServer server) {
        server.authenticatedRoute("POST", "MyChart/GetMyChartLoginToken", r -> loginToken(server, r));
        server.route("GET", "MyChart/labdetail", r -> labDetail(server, r));
        server.route("GET", "MyChart/labreport/{file}", r -> labReport(server, r));
    }

    private static PortalServer.Response loginToken(PortalServer server, PortalServer.Request request) throws IOException {
        JsonObject body = request.json();
        String mode = body.has("Mode") ? body.get("Mode").getAsString() : "";
        String patient = patientAt(server, request.username, body.has("PatientIndex") ? body.get("PatientIndex").getAsInt() : 0);
        // The pages here, and the visit's e-check-in page (EcheckinRoutes), which the arrival check-in opens.
        String page = "labdetail".equals(mode) ? "MyChart/labdetail" : "echeckin".equals(mode) ? "MyChart/app/echeckin" : null;
        if (page == null || patient == null) return PortalServer.Response.json(404, PortalServer.error("NoPage", mode));
        String token = UUID.randomUUID().toString().replace("-", "");
        server.state().put("file-token:" + token, patient);
        StringBuilder url = new StringBuilder(server.baseUrl()).append(page).append('?');
        if (body.has("Parameters")) {
            for (JsonElement p : body.getAsJsonArray("Parameters")) {
                JsonObject parameter = p.getAsJsonObject();
                url.append(encode(parameter.get("Name").getAsString())).append('=').append(encode(parameter.get("Value").getAsString())).append('&');
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("redirectURL", url.append("token=").append(token).toString());
        answer.add("allowedHosts", server.readJson("organization.json").getAsJsonObject().get("AllowedHosts"));
        return PortalServer.Response.json(200, answer);
    }

    private static PortalServer.Response labDetail(PortalServer server, PortalServer.Request request) throws IOException {
        String token = request.query.get("token");
        Object patient = token == null ? null : server.state().get("file-token:" + token);
        if (patient == null) return PortalServer.Response.html(401, "<html><body><h1>Please log in</h1></body></html>");
        JsonObject result = result(server, patient.toString(), request.query.get("eorderid"));
        if (result == null) return PortalServer.Response.html(404, "<html><body><h1>No such result</h1></body></html>");
        StringBuilder html = new StringBuilder("<html><head><title>labdetail</title></head><body><h1>")
                .append(escape(result.get("Name").getAsString())).append("</h1><table>");
        for (String line : components(result)) html.append("<tr><td>").append(escape(line)).append("</td></tr>");
        html.append("</table><p>").append(escape(result.has("Impression") ? result.get("Impression").getAsString() : "")).append("</p>")
                .append("<a href=\"").append(server.baseUrl()).append("MyChart/labreport/").append(encode(result.get("OrderID").getAsString()))
                .append(".pdf?token=").append(token).append("\">Download the report</a>");
        if (result.has("EducationUrl")) html.append(" <a href=\"").append(result.get("EducationUrl").getAsString()).append("\">About this test</a>");
        html.append("</body></html>");
        return PortalServer.Response.html(200, html.toString());
    }

    private static PortalServer.Response labReport(PortalServer server, PortalServer.Request request) throws IOException {
        String token = request.query.get("token");
        Object patient = token == null ? null : server.state().get("file-token:" + token);
        String file = request.pathParams.get("file");
        if (patient == null) return PortalServer.Response.html(401, "<html><body><h1>Please log in</h1></body></html>");
        JsonObject result = file.endsWith(".pdf") ? result(server, patient.toString(), file.substring(0, file.length() - 4)) : null;
        if (result == null) return PortalServer.Response.html(404, "<html><body><h1>No such report</h1></body></html>");
        List<String> lines = new ArrayList<>();
        lines.add(result.get("Name").getAsString() + " (" + result.get("Date").getAsString() + ")");
        lines.addAll(components(result));
        if (result.has("Impression")) lines.add(result.get("Impression").getAsString());
        return PortalServer.Response.pdf(BillingRoutes.pdf(lines));
    }

    /** The patient's result with this order id, else null. */
    private static JsonObject result(PortalServer server, String patient, String orderId) throws IOException {
        JsonObject all = server.readJson("health.json").getAsJsonObject();
        if (orderId == null || !all.has(patient) || !all.getAsJsonObject(patient).has("TestResults")) return null;
        for (Map.Entry<String, JsonElement> r : all.getAsJsonObject(patient).getAsJsonObject("TestResults").entrySet()) {
            if (orderId.equals(r.getValue().getAsJsonObject().get("OrderID").getAsString())) return r.getValue().getAsJsonObject();
        }
        return null;
    }

    private static List<String> components(JsonObject result) {
        List<String> lines = new ArrayList<>();
        JsonArray components = result.has("Components") ? result.getAsJsonArray("Components") : new JsonArray();
        for (JsonElement c : components) {
            JsonObject component = c.getAsJsonObject();
            lines.add(component.get("Name").getAsString() + ": " + component.get("Value").getAsString() + " " + component.get("Units").getAsString()
                    + " (" + component.get("ReferenceRange").getAsString() + ")");
        }
        return lines;
    }

    /** The user's own record (index 0), then the patients they have proxy access to; null past the end. */
    private static String patientAt(PortalServer server, String username, int index) throws IOException {
        List<String> visible = patientsOf(server, username);
        return index >= 0 && index < visible.size() ? visible.get(index) : null;
    }

    /** The patients the user may see: their own record first, then their proxy patients. */
    static List<String> patientsOf(PortalServer server, String username) throws IOException {
        List<String> visible = new ArrayList<>();
        for (JsonElement u : server.readJson("users.json").getAsJsonArray()) {
            JsonObject user = u.getAsJsonObject();
            if (!user.get("Username").getAsString().equalsIgnoreCase(username)) continue;
            if (!user.get("Self").isJsonNull()) visible.add(user.get("Self").getAsString());
            for (JsonElement proxy : user.getAsJsonArray("Proxies")) visible.add(proxy.getAsJsonObject().get("Patient").getAsString());
        }
        return visible;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
