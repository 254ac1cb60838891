// Stand-in for the organisation's patient-portal server: billing documents (statements, letters, dental
// estimates and receipts of a guarantor account) shown as PDF in the app, and the patient's insurance
// coverages with their ID cards.
// Data: data/billing.json, by patient identifier: the patient's guarantor accounts with their documents, and
// the coverages (Coverages: CoverageID, DisplayName, MemberID, IdCard lines).
//   POST MyChart/GetBillingDocument {FileKey, DocumentType, DocumentID, BillingSystem, EarID, PesID, IncludeDocumentData, PatientIndex}
//        -> {DocumentCategory: "pdf", DocumentData: <Base64 PDF>, FileKey, DecryptedDocId}
//   GET  MyChart_2014/insurance/getcoverages[?PatientIndex=n]        -> <CoveragesResponse><Coverages><Coverage>...
//   GET  MyChart_2014/insurance/getidcard/{coverageId}[?PatientIndex=n] -> <IDCardResponse><HTMLString> (the card as HTML)
// The portal's billing page (AlertsRoutes) links each document of the patient's accounts
// (epichttp://billingdocument?fileKey=..&id=..&type=..&billSys=..&earId=.., documentLinks), which the app opens as PDF.
// The PDF is made from the document's lines. A document the patient does not have answers 404; a
// patient the session's user may not see answers 403.
package stubs.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingRoutes implements PortalRoutes {

    @Override
    public void register(PortalServer server) {
        server.authenticatedRoute("POST", "MyChart/GetBillingDocument", r -> billingDocument(server, r));
        server.authenticatedRoute("GET", "MyChart_2014/insurance/getcoverages", r -> coverages(server, r, null));
        server.authenticatedRoute("GET", "MyChart_2014/insurance/getidcard/{coverageId}", r -> coverages(server, r, r.pathParams.get("coverageId")));
    }

    private static PortalServer.Response billingDocument(PortalServer server, PortalServer.Request request) throws IOException {
        JsonObject body = request.json();
        String patient = patientOf(server, request.username, string(body, "PatientIndex"));
        if (patient == null) {
            return PortalServer.Response.json(403, PortalServer.error("FORBIDDEN", "No access to this patient"));
        }
        JsonObject all = server.readJson("billing.json").getAsJsonObject();
        JsonObject document = all.has(patient) ? find(all.getAsJsonObject(patient), body) : null;
        if (document == null) {
            return PortalServer.Response.json(404, PortalServer.error("NOT_FOUND", "No such billing document"));
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("DocumentCategory", "pdf");
        answer.put("FileKey", string(document, "FileKey"));
        answer.put("DecryptedDocId", string(document, "DecryptedDocId"));
        boolean inline = !body.has("IncludeDocumentData") || body.get("IncludeDocumentData").getAsBoolean();
        if (inline) {
            List<String> lines = new ArrayList<>();
            for (JsonElement line : document.getAsJsonArray("Lines")) {
                lines.add(line.getAsString());
            }
            answer.put("DocumentData", Base64.getEncoder().encodeToString(pdf(lines)));
        }
        return PortalServer.Response.json(200, answer);
    }

    /** The patient's coverages, or the ID card of the one named (404 when the patient has no such coverage). */
    private static PortalServer.Response coverages(PortalServer server, PortalServer.Request request, String coverageId) throws IOException {
        String index = request.query.get("PatientIndex");
        String patient = patientOf(server, request.username, index == null ? "" : index);
        if (patient == null) {
            return PortalServer.Response.json(403, PortalServer.error("FORBIDDEN", "No access to this patient"));
        }
        JsonObject all = server.readJson("billing.json").getAsJsonObject();
        JsonObject data = all.has(patient) ? all.getAsJsonObject(patient) : new JsonObject();
        StringBuilder xml = new StringBuilder("<CoveragesResponse><Coverages>");
        if (data.has("Coverages")) {
            for (JsonElement c : data.getAsJsonArray("Coverages")) {
                JsonObject coverage = c.getAsJsonObject();
                if (coverageId == null) {
                    xml.append("<Coverage><CoverageID>").append(escape(string(coverage, "CoverageID"))).append("</CoverageID><DisplayName>")
                            .append(escape(string(coverage, "DisplayName"))).append("</DisplayName><MemberID>")
                            .append(escape(string(coverage, "MemberID"))).append("</MemberID></Coverage>");
                } else if (coverageId.equals(string(coverage, "CoverageID"))) {
                    StringBuilder card = new StringBuilder("<html><body>");
                    for (JsonElement line : coverage.getAsJsonArray("IdCard")) {
                        card.append("<p>").append(escape(line.getAsString())).append("</p>");
                    }
                    return PortalServer.Response.xml(200, "<IDCardResponse><HTMLString>" + escape(card.append("</body></html>").toString()) + "</HTMLString></IDCardResponse>");
                }
            }
        }
        if (coverageId != null) {
            return PortalServer.Response.json(404, PortalServer.error("NOT_FOUND", "No such coverage"));
        }
        return PortalServer.Response.xml(200, xml.append("</Coverages></CoveragesResponse>").toString());
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** On the billing page, a link to each billing document of the patient's accounts, named by its first line. */
    static String documentLinks(PortalServer server, String mode, String patient) throws IOException {
        JsonObject all = server.readJson("billing.json").getAsJsonObject();
        if (!"billing".equals(mode) || !all.has(patient) || !all.getAsJsonObject(patient).has("Accounts")) return "";
        StringBuilder html = new StringBuilder("<ul>");
        for (JsonElement a : all.getAsJsonObject(patient).getAsJsonArray("Accounts")) {
            JsonObject account = a.getAsJsonObject();
            for (JsonElement d : account.getAsJsonArray("Documents")) {
                JsonObject document = d.getAsJsonObject();
                html.append("<li><a href=\"epichttp://billingdocument?fileKey=").append(encode(string(document, "FileKey")))
                        .append("&amp;id=").append(encode(string(document, "DocumentID"))).append("&amp;type=").append(encode(string(document, "Type")))
                        .append("&amp;billSys=").append(encode(string(account, "BillingSystem"))).append("&amp;earId=").append(encode(string(account, "EarID")))
                        .append("\">").append(escape(document.getAsJsonArray("Lines").get(0).getAsString())).append("</a></li>");
            }
        }
        return html.append("</ul>").toString();
    }

    private static String encode(String value) {
        return java.net.URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** The document of the request's account (EarID, BillingSystem) with its ID, type and file key. */
    private static JsonObject find(JsonObject patientData, JsonObject body) {
        if (!patientData.has("Accounts")) return null;
        for (JsonElement a : patientData.getAsJsonArray("Accounts")) {
            JsonObject account = a.getAsJsonObject();
            if (!string(account, "EarID").equals(string(body, "EarID"))
                    || !string(account, "BillingSystem").equalsIgnoreCase(string(body, "BillingSystem"))) continue;
            for (JsonElement d : account.getAsJsonArray("Documents")) {
                JsonObject document = d.getAsJsonObject();
                if (string(document, "DocumentID").equals(string(body, "DocumentID"))
                        && string(document, "Type").equals(string(body, "DocumentType"))
                        && string(document, "FileKey").equals(string(body, "FileKey"))) {
                    return document;
                }
            }
        }
        return null;
    }

    /** The patient at the index among those the user may see (0: the user, then the proxies). */
    private static String patientOf(PortalServer server, String username, String index) throws IOException {
        List<String> visible = new ArrayList<>();
        for (JsonElement u : server.readJson("users.json").getAsJsonArray()) {
            JsonObject user = u.getAsJsonObject();
            if (!user.get("Username").getAsString().equalsIgnoreCase(username)) continue;
            visible.add(user.get("Self").getAsString());
            for (JsonElement proxy : user.getAsJsonArray("Proxies")) {
                visible.add(proxy.getAsJsonObject().get("Patient").getAsString());
            }
        }
        if (visible.isEmpty()) return null;
        if (index.isEmpty()) return visible.get(0);
        try {
            int i = Integer.parseInt(index);
            return i >= 0 && i < visible.size() ? visible.get(i) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    /** A one-page PDF with the lines as text, top to bottom. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 72 720 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
