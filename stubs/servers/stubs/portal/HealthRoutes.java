// Stand-in for the organisation's patient-portal server: the library's health features — Track My
// Health flowsheets and readings, the external health data accounts (Google Fit, Health Connect),
// the health summary lists, test result details, medications with refills, and health advisories.
// Data: data/health.json, by patient identifier. Answers are the XML the library's web services read;
// changes (new readings, links, refills, completed topics) are kept in the server's state.
//   GET  MyChart_2014/flowsheets                                  -> <Flowsheet>... list
//   GET  MyChart_2014/flowsheets/flowsheet/{episodeId}            -> <Flowsheet>
//   GET  MyChart_2014/flowsheets/readings/{episodeId}/{start}/{end} -> <GetReadingsResponse>
//   POST MyChart_2014/flowsheets/addReadings   <AddReadingsRequest> -> <AddReadingsResponse><Status>
//   POST MyChart_2019/flowsheets/externalAccountInfo / linkExternalAccount / unlinkExternalAccount / externalReadings
//   GET  MyChart/allergies, MyChart/currentHealthIssues, MyChart/immunizations
//   POST MyChart_2016/ClinicalInfo/allergies, MyChart_2016/ClinicalInfo/currentHealthIssues (linked-organisation form;
//        ShowErrorBanner, the app's linked-data banner, while the patient has linked organisations: CommunityRoutes)
//   GET  MyChart_2011/testDetail/{id}                             -> <TestDetail>
//   the portal's test results page (MyChart/app/testresults, AlertsRoutes) links each result (pageLinks)
//   POST MyChart_2017/testDetail  <GetTestDetailsRequest>              -> <Result> holding the TestDetail XML
//   POST MyChart_2022/{patientIndex}/TestResults/getBlobScan {BlobKey, OrderID} -> {Data: the scan as a PDF, base64; FileExtension}
//   GET  MyChart_2012/medications, MyChart_2012/medications/preferredPharmacies
//   POST MyChart_2012/medication/refillpaymentinformation, MyChart_2012/medication/refillRequest (a paid refill is
//        charged to the patient's card on file, data: Cards; an unknown or expired card is declined)
//   the refill payment page (MyChart/workflow/BillPayment?pharmacy=P, AppointmentsRoutes' workflow token): the
//        token's patient's cards on file; the card picked ends the workflow (moworkflow=complete&cardid&cardtype&expmonth&expyear)
//   GET  MyChart_2013/healthAdvisory;  POST MyChart_2017/healthAdvisory/MarkComplete
//   POST MyChart_2019/{patientIndex}/Screenings                   -> {Screenings: [...]} (JSON)
//   the portal's screening page (MyChart/workflow/screeningdetails?type&template, AppointmentsRoutes' workflow
//        token) -> the token's patient's screening of that type and template, 404 when there is none
//   POST MyChart_2023/{patientIndex}/getPersonalNotes {NoteType}   -> {PersonalNotesInfo: {NoteType, Notes, LastUpdated}}
//   POST MyChart_2023/{patientIndex}/savePersonalNotes {PersonalNotesInfo} -> {Success}
// The patient is the one at the request's PatientIndex (0: the user, then the proxies), else the user.
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HealthRoutes implements PortalRoutes {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** The form the app sends a reading's instant in. */
    private static final DateTimeFormatter SERVER = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", java.util.Locale.US);

    @Override
    public void register(PortalServer server) {
        server.authenticatedRoute("GET", "MyChart_2014/flowsheets", r -> flowsheets(server, r));
        server.authenticatedRoute("GET", "MyChart_2014/flowsheets/flowsheet/{episodeId}", r -> flowsheet(server, r));
        server.authenticatedRoute("GET", "MyChart_2014/flowsheets/readings/{episodeId}/{start}/{end}", r -> readings(server, r));
        server.authenticatedRoute("POST", "MyChart_2014/flowsheets/addReadings", r -> addReadings(server, r));
        server.authenticatedRoute("POST", "MyChart_2019/flowsheets/externalAccountInfo", r -> externalAccountInfo(server, r));
        server.authenticatedRoute("POST", "MyChart_2019/flowsheets/linkExternalAccount", r -> link(server, r, true));
        server.authenticatedRoute("POST", "MyChart_2019/flowsheets/unlinkExternalAccount", r -> link(server, r, false));
        server.authenticatedRoute("POST", "MyChart_2019/flowsheets/externalReadings", r -> externalReadings(server, r));
        server.authenticatedRoute("GET", "MyChart/allergies", r -> list(server, r, "Allergies", "Allergy"));
        server.authenticatedRoute("GET", "MyChart/currentHealthIssues", r -> list(server, r, "HealthIssues", "CurrentHealthIssue"));
        server.authenticatedRoute("GET", "MyChart/immunizations", r -> list(server, r, "Immunizations", "Immunization"));
        server.authenticatedRoute("GET", "MyChart_2011/testDetail/{id}", r -> testDetail(server, r));
        server.authenticatedRoute("POST", "MyChart_2017/testDetail", r -> testDetail2017(server, r));
        server.authenticatedRoute("POST", "MyChart_2022/{patientIndex}/TestResults/getBlobScan", r -> blobScan(server, r));
        server.authenticatedRoute("POST", "MyChart_2016/ClinicalInfo/allergies", r -> clinicalInfo(server, r, "Allergies", "Allergy", "GetAllergiesResponse", "Allergies"));
        server.authenticatedRoute("POST", "MyChart_2016/ClinicalInfo/currentHealthIssues", r -> clinicalInfo(server, r, "HealthIssues", "CurrentHealthIssue", "GetCurrentHealthIssuesResponse", "CurrentHealthIssues"));
        server.authenticatedRoute("GET", "MyChart_2012/medications", r -> medications(server, r));
        server.authenticatedRoute("GET", "MyChart_2012/medications/preferredPharmacies", r -> pharmacies(server, r));
        server.authenticatedRoute("POST", "MyChart_2012/medication/refillpaymentinformation", r -> paymentInformation(server, r));
        server.authenticatedRoute("POST", "MyChart_2012/medication/refillRequest", r -> refill(server, r));
        server.authenticatedRoute("GET", "MyChart_2013/healthAdvisory", r -> advisories(server, r));
        server.authenticatedRoute("GET", "MyChart_2017/healthAdvisory", r -> advisories(server, r));
        server.authenticatedRoute("POST", "MyChart_2017/healthAdvisory/MarkComplete", r -> markComplete(server, r));
        server.authenticatedRoute("POST", "MyChart_2019/{patientIndex}/Screenings", r -> screenings(server, r));
        server.authenticatedRoute("POST", "MyChart_2023/{patientIndex}/getPersonalNotes", r -> personalNotes(server, r));
        server.authenticatedRoute("POST", "MyChart_2023/{patientIndex}/savePersonalNotes", r -> savePersonalNotes(server, r));
    }

    // region patient and data

    private static String patientOf(PortalServer server, PortalServer.Request request) throws IOException {
        List<String> visible = new ArrayList<>();
        for (JsonElement u : server.readJson("users.json").getAsJsonArray()) {
            JsonObject user = u.getAsJsonObject();
            if (!user.get("Username").getAsString().equalsIgnoreCase(request.username)) continue;
            visible.add(user.get("Self").getAsString());
            for (JsonElement proxy : user.getAsJsonArray("Proxies")) {
                visible.add(proxy.getAsJsonObject().get("Patient").getAsString());
            }
        }
        if (visible.isEmpty()) return null;
        String index = request.query.get("PatientIndex");
        if (index == null) index = request.pathParams.get("patientIndex");
        if (index == null) return visible.get(0);
        try {
            int i = Integer.parseInt(index);
            return i >= 0 && i < visible.size() ? visible.get(i) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The patient's health data; a patient without data has empty lists. */
    private static JsonObject data(PortalServer server, String patient) throws IOException {
        JsonObject all = server.readJson("health.json").getAsJsonObject();
        return all.has(patient) ? all.getAsJsonObject(patient) : new JsonObject();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> state(PortalServer server, String patient) {
        return (Map<String, Object>) server.state().computeIfAbsent("health:" + patient, k -> new ConcurrentHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> addedReadings(PortalServer server, String patient) {
        return (List<JsonObject>) state(server, patient).computeIfAbsent("readings", k -> new java.util.concurrent.CopyOnWriteArrayList<JsonObject>());
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static PortalServer.Response forbidden() {
        return PortalServer.Response.json(403, PortalServer.error("NotAllowed", "The patient is not one of the user's"));
    }

    // endregion

    // region XML

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The JSON object as XML elements: arrays become lists of {@code item} elements named by the key's singular in "Items". */
    private static void writeObject(StringBuilder xml, JsonObject object) {
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            String name = entry.getKey();
            JsonElement value = entry.getValue();
            xml.append('<').append(name).append('>');
            if (value.isJsonArray()) {
                String itemName = itemName(name);
                for (JsonElement item : value.getAsJsonArray()) {
                    xml.append('<').append(itemName).append('>');
                    if (item.isJsonObject()) writeObject(xml, item.getAsJsonObject());
                    else xml.append(escape(item.getAsString()));
                    xml.append("</").append(itemName).append('>');
                }
            } else if (value.isJsonObject()) {
                writeObject(xml, value.getAsJsonObject());
            } else if (!value.isJsonNull()) {
                xml.append(escape(value.getAsString()));
            }
            xml.append("</").append(name).append('>');
        }
    }

    /** The element name of a list's items, as the library reads them. */
    private static String itemName(String listName) {
        switch (listName) {
            case "Rows": return "FlowsheetRow";
            case "RowGroups": return "FlowsheetRowGroup";
            case "RowIDs": return "string";
            case "CustomList": return "CustomListOption";
            case "GraphTypes": case "AccumulationPeriods": case "Reactions": return "string";
            case "AllowedRows": return "RowInformation";
            case "Devices": return "Device";
            case "Components": return "Component";
            case "Scans": return "Scan";
            case "Pharmacies": return "Pharmacy";
            case "DeliveryMethods": return "DeliveryMethod";
            case "PaymentCategories": return "Category";
            case "Orders": return "Order";
            case "Medications": return "Medication";
            case "Readings": return "FlowsheetReading";
            case "OrgInfo": case "orgInfo": return "OrganizationInfo";
            default: return listName.endsWith("s") ? listName.substring(0, listName.length() - 1) : listName;
        }
    }

    private static String element(String name, JsonObject object) {
        StringBuilder xml = new StringBuilder("<").append(name).append('>');
        writeObject(xml, object);
        return xml.append("</").append(name).append('>').toString();
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    private static List<String> tags(String xml, String name) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        while (m.find()) found.add(m.group(1));
        return found;
    }

    // endregion

    // region Track My Health

    private PortalServer.Response flowsheets(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        StringBuilder xml = new StringBuilder("<GetFlowsheetsResponse><Flowsheets>");
        for (JsonElement f : array(data(server, patient), "Flowsheets")) {
            xml.append(element("Flowsheet", f.getAsJsonObject()));
        }
        return PortalServer.Response.xml(200, xml.append("</Flowsheets></GetFlowsheetsResponse>").toString());
    }

    private PortalServer.Response flowsheet(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        String episode = request.pathParams.get("episodeId");
        for (JsonElement f : array(data(server, patient), "Flowsheets")) {
            if (episode.equals(f.getAsJsonObject().get("EpisodeID").getAsString())) {
                return PortalServer.Response.xml(200, element("Flowsheet", f.getAsJsonObject()));
            }
        }
        return PortalServer.Response.json(404, PortalServer.error("UnknownEpisode", episode));
    }

    private PortalServer.Response readings(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        String episode = request.pathParams.get("episodeId");
        LocalDateTime start = LocalDateTime.parse(request.pathParams.get("start").substring(0, 19), ISO);
        LocalDateTime end = LocalDateTime.parse(request.pathParams.get("end").substring(0, 19), ISO);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement r : array(data(server, patient), "Readings")) all.add(r.getAsJsonObject());
        all.addAll(addedReadings(server, patient));
        all.sort((a, b) -> a.get("InstantTaken").getAsString().compareTo(b.get("InstantTaken").getAsString()));
        StringBuilder xml = new StringBuilder("<GetReadingsResponse><Readings>");
        for (JsonObject reading : all) {
            if (reading.has("EpisodeID") && !episode.equals(reading.get("EpisodeID").getAsString())) continue;
            LocalDateTime taken = LocalDateTime.parse(reading.get("InstantTaken").getAsString().substring(0, 19), ISO);
            if (taken.isBefore(start) || taken.isAfter(end)) continue;
            JsonObject copy = reading.deepCopy();
            copy.remove("EpisodeID");
            xml.append(element("FlowsheetReading", copy));
        }
        return PortalServer.Response.xml(200, xml.append("</Readings><HasMoreReadings>false</HasMoreReadings></GetReadingsResponse>").toString());
    }

    /** Stores the new readings of the request (edited readings replace those at the original instant). */
    private PortalServer.Response addReadings(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        String body = request.text();
        String episode = tag(body, "EpisodeID");
        List<JsonObject> added = addedReadings(server, patient);
        for (String reading : tags(body, "NewFlowsheetReading")) {
            JsonObject stored = new JsonObject();
            stored.addProperty("EpisodeID", episode);
            stored.addProperty("RowID", tag(reading, "RowID"));
            stored.addProperty("InstantTaken", isoInstant(tag(reading, "InstantTaken")));
            String numeric = tag(reading, "NumericValue");
            String text = tag(reading, "StringValue");
            if (numeric != null && !numeric.isEmpty()) {
                stored.addProperty("NumericValue", numeric);
                stored.addProperty("ValueType", "1");
            } else if (text != null) {
                stored.addProperty("StringValue", text);
                stored.addProperty("ValueType", "2");
            }
            stored.addProperty("IsEditable", "true");
            String original = isoInstant(tag(reading, "OriginalInstantTaken"));
            if (original != null && !original.isEmpty()) {
                added.removeIf(r -> original.equals(r.get("InstantTaken").getAsString()) && stored.get("RowID").getAsString().equals(r.get("RowID").getAsString()));
            }
            if (stored.has("NumericValue") || stored.has("StringValue")) added.add(stored);
        }
        return PortalServer.Response.xml(200, "<AddReadingsResponse><Status>Success</Status></AddReadingsResponse>");
    }

    /** A reading's instant as the stored readings keep it (ISO); the app sends M/d/yyyy h:mm:ss a. */
    private static String isoInstant(String value) {
        if (value == null || value.isEmpty()) return value;
        try {
            return LocalDateTime.parse(value.trim(), SERVER).format(ISO);
        } catch (java.time.format.DateTimeParseException e) {
            return value;
        }
    }

    private PortalServer.Response externalAccountInfo(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        String source = tag(request.text(), "ExternalSource");
        JsonObject accounts = data(server, patient).has("ExternalAccounts") ? data(server, patient).getAsJsonObject("ExternalAccounts") : new JsonObject();
        JsonObject info = accounts.has(source) ? accounts.getAsJsonObject(source).deepCopy() : new JsonObject();
        if (!info.has("AllowExternalAccountLinking")) info.addProperty("AllowExternalAccountLinking", false);
        Object linked = state(server, patient).get("link:" + source);
        JsonObject link = new JsonObject();
        link.addProperty("IsLinked", linked != null);
        link.addProperty("IsConnected", linked != null);
        link.addProperty("IsSyncEnabled", linked != null);
        info.add("LinkInformation", link);
        return PortalServer.Response.xml(200, "<GetExternalAccountInfoResponse>" + element("ExternalAccountInfo", info) + "</GetExternalAccountInfoResponse>");
    }

    private PortalServer.Response link(PortalServer server, PortalServer.Request request, boolean linking) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        String source = tag(request.text(), "ExternalSource");
        if (!linking) {
            state(server, patient).remove("link:" + source);
            return PortalServer.Response.xml(200, "<UnlinkExternalAccountResponse><Success>true</Success></UnlinkExternalAccountResponse>");
        }
        String linkedId = (String) state(server, patient).computeIfAbsent("link:" + source, k -> UUID.randomUUID().toString());
        return PortalServer.Response.xml(200, "<LinkExternalAccountResponse><LinkedID>" + linkedId + "</LinkedID></LinkExternalAccountResponse>");
    }

    /** Stores uploaded readings of linked rows as readings of the flowsheet row with that data type. */
    private PortalServer.Response externalReadings(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        String body = request.text();
        StringBuilder xml = new StringBuilder("<AddExternalReadingsResponse><Rows>");
        for (String row : tags(body, "Row")) {
            String type = tag(row, "RowType");
            JsonObject flowsheetRow = rowForType(data(server, patient), type);
            boolean stored = flowsheetRow != null;
            if (stored) {
                for (String reading : tags(row, "Reading")) {
                    JsonObject r = new JsonObject();
                    r.addProperty("EpisodeID", flowsheetRow.get("EpisodeID").getAsString());
                    r.addProperty("RowID", flowsheetRow.get("ID").getAsString());
                    long millis = Long.parseLong(tag(reading, "TakenInstant"));
                    r.addProperty("InstantTaken", LocalDateTime.ofEpochSecond(millis / 1000, 0, java.time.ZoneOffset.UTC).format(ISO));
                    r.addProperty("NumericValue", tag(reading, "Value"));
                    r.addProperty("ValueType", "1");
                    r.addProperty("ExternalSource", tag(body, "ExternalSource"));
                    addedReadings(server, patient).add(r);
                }
            }
            xml.append("<Row><RowType>").append(type).append("</RowType><Success>").append(stored).append("</Success></Row>");
        }
        return PortalServer.Response.xml(200, xml.append("</Rows></AddExternalReadingsResponse>").toString());
    }

    private static JsonObject rowForType(JsonObject data, String type) {
        for (JsonElement f : array(data, "Flowsheets")) {
            JsonObject flowsheet = f.getAsJsonObject();
            for (JsonElement r : array(flowsheet, "Rows")) {
                JsonObject row = r.getAsJsonObject();
                if (type.equals(row.get("DataType").getAsString())) {
                    JsonObject result = row.deepCopy();
                    result.addProperty("EpisodeID", flowsheet.get("EpisodeID").getAsString());
                    return result;
                }
            }
        }
        return null;
    }

    // endregion

    // region health summary, test results

    private PortalServer.Response list(PortalServer server, PortalServer.Request request, String key, String itemName) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        StringBuilder xml = new StringBuilder("<Get").append(key).append("Response><").append(key).append('>');
        for (JsonElement item : array(data(server, patient), key)) xml.append(element(itemName, item.getAsJsonObject()));
        return PortalServer.Response.xml(200, xml.append("</").append(key).append("></Get").append(key).append("Response>").toString());
    }

    /** The linked-organisation form of a health summary list: the organisations with the list. */
    private PortalServer.Response clinicalInfo(PortalServer server, PortalServer.Request request, String key, String itemName,
                                               String root, String listName) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        StringBuilder xml = new StringBuilder("<").append(root).append("><").append(listName).append('>');
        for (JsonElement item : array(data(server, patient), key)) xml.append(element(itemName, item.getAsJsonObject()));
        xml.append("</").append(listName).append("><Organizations></Organizations><ShowErrorBanner>")
                .append(!CommunityRoutes.linkedOrganizations(server, patient).isEmpty()).append("</ShowErrorBanner></").append(root).append('>');
        return PortalServer.Response.xml(200, xml.toString());
    }

    /**
     * The links a portal page of this mode shows for the patient: on the test results page, each result opens its
     * details in the app (epichttp://testresults?orderId=...); the billing page links the insurance coverage.
     */
    static String pageLinks(PortalServer server, String mode, String patient) throws IOException {
        if ("billing".equals(mode)) return "<ul><li><a href=\"epichttp://insurance\">Insurance coverage</a></li></ul>";
        if (!"testresults".equals(mode)) return "";
        JsonObject results = data(server, patient).has("TestResults") ? data(server, patient).getAsJsonObject("TestResults") : new JsonObject();
        StringBuilder html = new StringBuilder("<ul>");
        for (Map.Entry<String, JsonElement> result : results.entrySet()) {
            html.append("<li><a href=\"epichttp://testresults?orderId=").append(result.getKey()).append("&amp;isOrderIdEncrypted=false\">")
                    .append(escape(result.getValue().getAsJsonObject().get("Name").getAsString())).append("</a></li>");
        }
        return html.append("</ul>").toString();
    }

    /** The 2017 test detail: the TestDetail XML as the text of Result; blank when the result is unknown. */
    private PortalServer.Response testDetail2017(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        JsonObject results = data(server, patient).has("TestResults") ? data(server, patient).getAsJsonObject("TestResults") : new JsonObject();
        String body = request.text();
        String id = tag(body, "TestDetailID");
        String detail = id != null && results.has(id) ? element("TestDetail", results.getAsJsonObject(id)) : "";
        return PortalServer.Response.xml(200, "<TestDetailResponse><Result>" + escape(detail) + "</Result></TestDetailResponse>");
    }

    /** A scan of one of the patient's results (by BlobKey and OrderID): a PDF of the scan's text, inline. */
    private PortalServer.Response blobScan(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        JsonObject asked = com.google.gson.JsonParser.parseString(request.text()).getAsJsonObject();
        JsonObject results = data(server, patient).has("TestResults") ? data(server, patient).getAsJsonObject("TestResults") : new JsonObject();
        for (Map.Entry<String, JsonElement> result : results.entrySet()) {
            JsonObject r = result.getValue().getAsJsonObject();
            if (!r.get("OrderID").getAsString().equals(asked.get("OrderID").getAsString())) continue;
            for (JsonElement s : array(r, "Scans")) {
                JsonObject scan = s.getAsJsonObject();
                if (!scan.get("BlobKey").getAsString().equals(asked.get("BlobKey").getAsString())) continue;
                JsonObject answer = new JsonObject();
                answer.addProperty("Data", java.util.Base64.getEncoder().encodeToString(BillingRoutes.pdf(List.of(scan.get("Name").getAsString(), scan.get("Text").getAsString()))));
                answer.addProperty("FileExtension", "pdf");
                return PortalServer.Response.json(200, answer);
            }
        }
        return PortalServer.Response.json(404, PortalServer.error("NoScan", "No such scan"));
    }

    private PortalServer.Response testDetail(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        JsonObject results = data(server, patient).has("TestResults") ? data(server, patient).getAsJsonObject("TestResults") : new JsonObject();
        String id = request.pathParams.get("id");
        if (!results.has(id)) return PortalServer.Response.json(500, PortalServer.error("NoDetails", id));
        return PortalServer.Response.xml(200, element("TestDetail", results.getAsJsonObject(id)));
    }

    // endregion

    // region medications

    private PortalServer.Response medications(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        StringBuilder xml = new StringBuilder("<GetMedicationsResponse><Medications>");
        for (JsonElement m : array(data(server, patient), "Medications")) {
            JsonObject medication = m.getAsJsonObject().deepCopy();
            if (state(server, patient).containsKey("refill:" + medication.get("OrderID").getAsString())) {
                medication.addProperty("IsPendingUpdate", true);
            }
            xml.append(element("Medication", medication));
        }
        xml.append("</Medications><PossiblyFiltered>false</PossiblyFiltered>");
        // The linked-organisation form: the same medications under this organisation.
        String medications = xml.substring(xml.indexOf("<Medications>"), xml.indexOf("</Medications>") + "</Medications>".length());
        JsonObject org = server.readJson("organization.json").getAsJsonObject();
        xml.append("<CommunityMedications><CommunityMedication><Organization><OrganizationID>")
                .append(escape(org.has("OrgId") ? org.get("OrgId").getAsString() : ""))
                .append("</OrganizationID><OrganizationName>")
                .append(escape(org.has("OrganizationName") ? org.get("OrganizationName").getAsString() : ""))
                .append("</OrganizationName><IsExternal>false</IsExternal></Organization>")
                .append(medications)
                .append("</CommunityMedication></CommunityMedications>");
        return PortalServer.Response.xml(200, xml.append("</GetMedicationsResponse>").toString());
    }

    private PortalServer.Response pharmacies(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        JsonObject answer = new JsonObject();
        answer.add("Pharmacies", array(data(server, patient), "Pharmacies"));
        answer.addProperty("IsPickupAllowed", true);
        answer.addProperty("IsFreeTextAllowed", true);
        answer.addProperty("IsDefaultOnly", false);
        return PortalServer.Response.xml(200, element("PreferredPharmaciesResponse", answer));
    }

    /** The price of the patient's order, from the medication's price; zero when it has none. */
    private static java.math.BigDecimal price(PortalServer server, String patient, String orderId) throws IOException {
        for (JsonElement m : array(data(server, patient), "Medications")) {
            JsonObject medication = m.getAsJsonObject();
            if (orderId.equals(medication.get("OrderID").getAsString()) && medication.has("Price")) {
                return new java.math.BigDecimal(medication.get("Price").getAsString());
            }
        }
        return java.math.BigDecimal.ZERO;
    }

    /** Prices the orders at the pharmacy from the medications' prices. */
    private PortalServer.Response paymentInformation(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        String body = request.text();
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        StringBuilder orders = new StringBuilder("<Orders>");
        for (String orderId : tags(body, "OrderID")) {
            java.math.BigDecimal price = price(server, patient, orderId);
            total = total.add(price);
            orders.append("<Order><OrderID>").append(escape(orderId)).append("</OrderID><Price>").append(price.toPlainString()).append("</Price></Order>");
        }
        orders.append("</Orders>");
        return PortalServer.Response.xml(200, "<RefillPaymentInformationResponse><Price>" + total.toPlainString()
                + "</Price><AuthAmount>" + total.toPlainString() + "</AuthAmount>" + orders + "</RefillPaymentInformationResponse>");
    }

    /**
     * Records the refill; the medications then show it as pending. A paid refill (Amount above zero) is
     * charged the orders' prices to the patient's card on file named by CardID: an unknown or expired
     * card is declined and nothing is refilled; a charge is recorded under its confirmation number.
     */
    private PortalServer.Response refill(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        String body = request.text();
        List<String> orders = tags(body, "OrderID");
        if (orders.isEmpty()) {
            return PortalServer.Response.xml(200, "<MedicationRefillResponse><Result>NoMedications</Result></MedicationRefillResponse>");
        }
        String payment = "";
        String amount = tag(body, "Amount");
        if (amount != null && !amount.isEmpty() && new java.math.BigDecimal(amount).signum() > 0) {
            JsonObject card = card(server, patient, tag(body, "CardID"));
            if (card == null || expired(card)) {
                return PortalServer.Response.xml(200, "<MedicationRefillResponse><Result>PaymentDeclined</Result>"
                        + "<PaymentResponse><ResultStatus>Declined</ResultStatus></PaymentResponse></MedicationRefillResponse>");
            }
            java.math.BigDecimal charge = java.math.BigDecimal.ZERO;
            for (String order : orders) charge = charge.add(price(server, patient, order));
            String confirmation = "RX" + (100001 + state(server, patient).keySet().stream().filter(k -> k.startsWith("paid:")).count());
            state(server, patient).put("paid:" + confirmation, card.get("ID").getAsString() + " " + charge.toPlainString() + " " + String.join(",", orders));
            payment = "<PaymentResponse><ResultStatus>Approved</ResultStatus><ConfirmationNumber>" + confirmation
                    + "</ConfirmationNumber><Amount>" + charge.toPlainString() + "</Amount></PaymentResponse>";
        }
        for (String order : orders) state(server, patient).put("refill:" + order, tag(body, "PharmacyName") == null ? "" : tag(body, "PharmacyName"));
        return PortalServer.Response.xml(200, "<MedicationRefillResponse><Result>Success</Result>" + payment + "</MedicationRefillResponse>");
    }

    /** The patient's card on file with this ID (data: Cards), else null. */
    private static JsonObject card(PortalServer server, String patient, String id) throws IOException {
        for (JsonElement c : array(data(server, patient), "Cards")) {
            if (c.getAsJsonObject().get("ID").getAsString().equals(id)) return c.getAsJsonObject();
        }
        return null;
    }

    private static boolean expired(JsonObject card) {
        java.time.YearMonth until = java.time.YearMonth.of(card.get("ExpirationYear").getAsInt(), card.get("ExpirationMonth").getAsInt());
        return until.isBefore(java.time.YearMonth.now());
    }

    /** The portal's refill payment page (MyChart/workflow/BillPayment?pharmacy=P): the patient's cards on file to pick one. */
    static PortalServer.Response refillPaymentPage(PortalServer server, String patient, String token, Map<String, String> query) throws IOException {
        StringBuilder page = new StringBuilder("<html><head><title>Pay for your refill</title></head><body><h1>Pay for your refill</h1>"
                + "<form method=\"post\" action=\"BillPayment\"><input type=\"hidden\" name=\"token\" value=\"" + token + "\">"
                + "<input type=\"hidden\" name=\"pharmacy\" value=\"" + escape(query.getOrDefault("pharmacy", "")) + "\">");
        for (JsonElement c : array(data(server, patient), "Cards")) {
            JsonObject card = c.getAsJsonObject();
            page.append("<label><input type=\"radio\" name=\"card\" value=\"").append(card.get("ID").getAsString()).append("\">Card ending in ")
                    .append(card.get("Last4").getAsString()).append(", expires ").append(card.get("ExpirationMonth").getAsString()).append('/')
                    .append(card.get("ExpirationYear").getAsString()).append("</label>");
        }
        return PortalServer.Response.html(200, page.append("<button>Use this card</button></form></body></html>").toString());
    }

    /** The card picked on the refill payment page: the page goes on to the workflow's end with the card's ID, type and expiry. */
    static PortalServer.Response refillCard(PortalServer server, String patient, Map<String, String> form) throws IOException {
        JsonObject card = card(server, patient, form.get("card"));
        if (card == null) return PortalServer.Response.html(400, "<html><body><h1>Please choose a card</h1></body></html>");
        String done = server.baseUrl() + "MyChart/workflow/BillPayment/done?moworkflow=complete&cardid=" + card.get("ID").getAsString()
                + "&cardtype=" + card.get("Type").getAsString() + "&expmonth=" + card.get("ExpirationMonth").getAsString()
                + "&expyear=" + card.get("ExpirationYear").getAsString();
        return PortalServer.Response.html(200, "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + done + "\"></head><body><h1>"
                + "Your card was chosen</h1></body></html>");
    }

    /** The user's own patient record. */
    static String selfOf(PortalServer server, String user) throws IOException {
        for (JsonElement u : server.readJson("users.json").getAsJsonArray()) {
            JsonObject entry = u.getAsJsonObject();
            if (entry.get("Username").getAsString().equalsIgnoreCase(user) && !entry.get("Self").isJsonNull()) return entry.get("Self").getAsString();
        }
        return "";
    }

    // endregion

    // region health advisories

    private PortalServer.Response advisories(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        StringBuilder xml = new StringBuilder("<GetHealthAdvisoriesResponse><HealthAdvisories>");
        for (JsonElement a : array(data(server, patient), "HealthAdvisories")) {
            JsonObject advisory = a.getAsJsonObject().deepCopy();
            Object done = state(server, patient).get("advisory:" + advisory.get("ID").getAsString());
            if (done != null) {
                advisory.addProperty("Status", 5);
                advisory.addProperty("LastDoneDate", done.toString());
                advisory.addProperty("CanMarkComplete", false);
            }
            xml.append(element("HealthAdvisory", advisory));
        }
        return PortalServer.Response.xml(200, xml.append("</HealthAdvisories></GetHealthAdvisoriesResponse>").toString());
    }

    private PortalServer.Response markComplete(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        String body = request.text();
        String topic = tag(body, "TopicID");
        String date = tag(body, "DateCompleted");
        boolean known = false;
        for (JsonElement a : array(data(server, patient), "HealthAdvisories")) {
            if (a.getAsJsonObject().get("ID").getAsString().equals(topic)) known = true;
        }
        if (known) state(server, patient).put("advisory:" + topic, date == null ? "" : date);
        return PortalServer.Response.xml(200, "<MarkCompleteResponse><Success>" + known + "</Success></MarkCompleteResponse>");
    }

    // endregion

    // region screenings and personal notes (JSON)

    private PortalServer.Response screenings(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        JsonObject answer = new JsonObject();
        answer.add("Screenings", array(data(server, patient), "Screenings"));
        return PortalServer.Response.json(200, answer);
    }

    private static final String[] SCREENING_STATUS = {"Unknown", "Not started", "Documentation required", "Documentation submitted", "Follow-up needed", "Completed"};

    /** The portal's page of the patient's screening of the asked type (and template, when one is asked). */
    static PortalServer.Response screeningPage(PortalServer server, String patient, Map<String, String> query) throws IOException {
        for (JsonElement s : array(data(server, patient), "Screenings")) {
            JsonObject screening = s.getAsJsonObject();
            String template = screening.get("Template").getAsString();
            if (!screening.get("Type").getAsString().equals(query.get("type"))
                    || (query.get("template") != null && !query.get("template").equals(template))) continue;
            int status = screening.get("Status").getAsInt();
            return PortalServer.Response.html(200, "<html><head><title>Screening</title></head><body><h1>Screening " + escape(template)
                    + "</h1><p>" + SCREENING_STATUS[status >= 0 && status < SCREENING_STATUS.length ? status : 0] + "</p><p>"
                    + escape(screening.get("Instructions").getAsString()) + "</p></body></html>");
        }
        return PortalServer.Response.html(404, "<html><body><h1>No such screening</h1></body></html>");
    }

    private PortalServer.Response personalNotes(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        String type = request.json().has("NoteType") ? request.json().get("NoteType").getAsString() : "PatientGoals";
        JsonObject saved = (JsonObject) state(server, patient).get("notes:" + type);
        JsonObject info = saved != null ? saved : new JsonObject();
        if (saved == null) {
            info.addProperty("NoteType", type);
            JsonObject stored = data(server, patient).has("PersonalNotes") ? data(server, patient).getAsJsonObject("PersonalNotes") : new JsonObject();
            info.add("Notes", stored.has(type) ? stored.getAsJsonArray(type) : new JsonArray());
            if (stored.has("LastUpdated")) info.add("LastUpdated", stored.get("LastUpdated"));
        }
        JsonObject answer = new JsonObject();
        answer.add("PersonalNotesInfo", info);
        return PortalServer.Response.json(200, answer);
    }

    /** Keeps the saved notes with the time they were saved. */
    private PortalServer.Response savePersonalNotes(PortalServer server, PortalServer.Request request) throws IOException {
        String patient = patientOf(server, request);
        if (patient == null) return forbidden();
        JsonObject body = request.json();
        if (!body.has("PersonalNotesInfo")) {
            return PortalServer.Response.json(400, PortalServer.error("MissingNotes", "PersonalNotesInfo"));
        }
        JsonObject info = body.getAsJsonObject("PersonalNotesInfo").deepCopy();
        String type = info.has("NoteType") ? info.get("NoteType").getAsString() : "PatientGoals";
        info.addProperty("LastUpdated", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MMM d, yyyy h:mm a", java.util.Locale.US)));
        state(server, patient).put("notes:" + type, info);
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        return PortalServer.Response.json(200, answer);
    }

    // endregion
}
