// Stand-in for the hospital gateway: sign-up and registration of portal accounts, answered from
// data/registration/ (access_codes.json, security_questions.json, service_status.json).
//   GET  /v1/status/registration            -> {"error": null} or {"error":{code,message}}
//   POST v1/schedule/GetPatientByAccessCode  {"AccessCode","DateOfBirth","ZipCode"} -> the patient
//        whose unused code, birth date and ZIP (first five digits) all match; 404 otherwise
//   POST v1/schedule/ClearAccessCode         {"ID","IDType"} -> {"ClearAccessCodeResult","Message"}
//        (marks the code of that patient as used)
//   GET  /v1/mychart/SecurityQuestions       -> {"questions":[..]}
//   POST /v1/mychart/PatientWebAccount       {"patientId","loginId","password",..} -> 204; makes the
//        login known here (password grant) and opens the same account on the portal stand-in
//        (POST <portal>/MyChart/accounts, portal URL from -Dportal.url, default 127.0.0.1:18081);
//        409 when the login id is taken, 404 for an unknown patient.
//   GET  v1/api/zip/{zip}                    -> [{city,county,state,stateAbbreviation}] (zip_codes.json; [] unknown)
//   POST /v1/eidv/verify  {firstName,lastName,dateOfBirth (MM-dd-yyyy),zipCode,..} -> {"sessionID","questionSet"}
//        of the matching identity in identities.json (empty set when none matches)
//   POST /v1/eidv/grade   {"sessionID","answers":[1-based choices]} -> {"success"}; 400 "Session timeout"
//        for an unknown session
//   POST /v1/schedule/Patient  {NationalIdentifier,DateOfBirth,Gender,Name{First,LastName},Address{..}} ->
//        200 with the new patient (new EPI id), 201 with the one record of that name and birth date, 412
//        when several records match (patients.json, the access-code patients and earlier registrations)
//   POST /v1/schedule/GetPatientIdentifiers for a patient of these files (asked by a guest during
//        registration; DoctorRoutes answers the signed-in user's patients): EPI, FHIR and MYCHARTLOGIN ids
// All need a bearer token (guest or user).
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LoginRoutes implements Routes {

    @Override
    public void register(GatewayServer server) {
        server.get("/v1/status/registration", r -> {
            r.requireToken();
            return Response.json(r.server.readJson("registration/service_status.json"));
        });
        server.post("/v1/schedule/GetPatientByAccessCode", r -> {
            r.requireToken();
            JsonObject body = r.json().getAsJsonObject();
            String code = text(body, "AccessCode");
            String dob = text(body, "DateOfBirth");
            String zip = text(body, "ZipCode");
            for (JsonElement e : r.server.readJson("registration/access_codes.json").getAsJsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                JsonObject patient = entry.getAsJsonObject("Patient");
                String patientZip = patient.getAsJsonArray("Addresses").get(0).getAsJsonObject().get("Zip").getAsString();
                if (text(entry, "AccessCode").equalsIgnoreCase(code) && !usedCodes(r.server).contains(epi(patient))
                        && text(patient, "DOB").equals(dob) && patientZip.startsWith(zip.length() >= 5 ? zip.substring(0, 5) : "-")) {
                    return Response.json(patient);
                }
            }
            return Response.error(404, "NOT-FOUND", "No patient matches this access code, birth date and ZIP code");
        });
        server.post("/v1/schedule/ClearAccessCode", r -> {
            r.requireToken();
            JsonObject body = r.json().getAsJsonObject();
            JsonObject entry = accessCodeEntry(r.server, text(body, "ID"));
            JsonObject answer = new JsonObject();
            boolean cleared = entry != null && "EPI".equalsIgnoreCase(text(body, "IDType")) && usedCodes(r.server).add(text(body, "ID"));
            answer.addProperty("ClearAccessCodeResult", cleared);
            answer.addProperty("Message", cleared ? "The access code was cleared" : "No access code to clear for this patient");
            return Response.json(answer);
        });
        server.get("/v1/api/zip/{zip}", r -> {
            r.requireToken();
            JsonObject zips = r.server.readJson("registration/zip_codes.json").getAsJsonObject();
            return Response.json(zips.has(r.param("zip")) ? zips.get(r.param("zip")) : new JsonArray());
        });
        server.post("/v1/eidv/verify", r -> {
            r.requireToken();
            JsonObject body = r.json().getAsJsonObject();
            JsonObject answer = new JsonObject();
            JsonArray set = new JsonArray();
            String session = "";
            for (JsonElement e : r.server.readJson("registration/identities.json").getAsJsonArray()) {
                JsonObject identity = e.getAsJsonObject();
                if (text(identity, "firstName").equalsIgnoreCase(text(body, "firstName").trim())
                        && text(identity, "lastName").equalsIgnoreCase(text(body, "lastName").trim())
                        && text(identity, "dateOfBirth").equals(isoDate(text(body, "dateOfBirth")))
                        && text(body, "zipCode").startsWith(text(identity, "zipCode"))) {
                    session = UUID.randomUUID().toString();
                    List<Integer> expected = new ArrayList<>();
                    for (JsonElement q : identity.getAsJsonArray("questions")) {
                        JsonObject question = q.getAsJsonObject().deepCopy();
                        expected.add(question.remove("answer").getAsInt());
                        set.add(question);
                    }
                    sessions(r.server).put(session, expected);
                }
            }
            answer.addProperty("sessionID", session);
            answer.add("questionSet", set);
            return Response.json(answer);
        });
        server.post("/v1/eidv/grade", r -> {
            r.requireToken();
            JsonObject body = r.json().getAsJsonObject();
            List<Integer> expected = sessions(r.server).remove(text(body, "sessionID"));
            if (expected == null) return Response.error(400, "SESSION", "Session timeout");
            List<Integer> given = new ArrayList<>();
            for (JsonElement a : body.getAsJsonArray("answers")) given.add(a.getAsInt());
            JsonObject answer = new JsonObject();
            answer.addProperty("success", given.equals(expected));
            return Response.json(answer);
        });
        server.post("/v1/schedule/Patient", r -> {
            r.requireToken();
            JsonObject body = r.json().getAsJsonObject();
            JsonObject name = body.getAsJsonObject("Name");
            String first = ignoringCase(name, "First");
            String last = ignoringCase(name, "LastName");
            String dob = isoDate(text(body, "DateOfBirth"));
            List<JsonObject> same = new ArrayList<>();
            for (JsonObject entry : patientEntries(r.server)) {
                JsonObject p = entry.getAsJsonObject("Patient");
                JsonObject n = p.getAsJsonObject("NameComponents");
                if (text(n, "FirstName").equalsIgnoreCase(first) && text(n, "LastName").equalsIgnoreCase(last) && text(p, "DOB").equals(dob)) {
                    same.add(entry);
                }
            }
            if (same.size() > 1) return Response.error(412, "MULTIPLE-PATIENTS", "Several patients match this information");
            JsonObject entry = same.isEmpty() ? null : same.get(0);
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("Fhir", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
                JsonObject patient = new JsonObject();
                patient.addProperty("Name", last + ", " + first);
                patient.addProperty("DOB", dob);
                patient.addProperty("Gender", text(body, "Gender"));
                JsonArray ids = new JsonArray();
                JsonObject id = new JsonObject();
                id.addProperty("ID", "E" + (5000000 + registeredPatients(r.server).size() + 1));
                id.addProperty("Type", "EPI");
                ids.add(id);
                patient.add("IDs", ids);
                JsonObject components = new JsonObject();
                components.addProperty("FirstName", first);
                components.addProperty("LastName", last);
                patient.add("NameComponents", components);
                entry.add("Patient", patient);
                registeredPatients(r.server).add(entry);
            }
            JsonObject created = new JsonObject();
            created.addProperty("NationalIdentifier", text(body, "NationalIdentifier"));
            created.addProperty("DateOfBirth", text(body, "DateOfBirth"));
            created.addProperty("Gender", text(body, "Gender"));
            JsonArray ids = new JsonArray();
            for (JsonElement id : entry.getAsJsonObject("Patient").getAsJsonArray("IDs")) {
                JsonObject copy = new JsonObject();
                copy.add("ID", id.getAsJsonObject().get("ID"));
                copy.add("Type", id.getAsJsonObject().get("Type"));
                ids.add(copy);
            }
            created.add("PatientIDs", ids);
            JsonObject createdName = new JsonObject();
            createdName.addProperty("First", first);
            createdName.addProperty("LastName", last);
            created.add("Name", createdName);
            created.add("Address", body.get("Address"));
            return Response.json(same.isEmpty() ? 200 : 201, created);
        });
        server.get("/v1/mychart/SecurityQuestions", r -> {
            r.requireToken();
            return Response.json(r.server.readJson("registration/security_questions.json"));
        });
        server.post("/v1/mychart/PatientWebAccount", r -> {
            r.requireToken();
            JsonObject body = r.json().getAsJsonObject();
            String loginId = text(body, "loginId");
            JsonObject entry = accessCodeEntry(r.server, text(body, "patientId"));
            if (entry == null) throw HttpError.notFound("No patient with EPI id " + text(body, "patientId"));
            if (loginId.isEmpty() || TokenRoutes.findUser(r.server, loginId) != null) {
                return Response.error(409, "LOGIN-TAKEN", "This username is already taken");
            }
            JsonObject patient = entry.getAsJsonObject("Patient");
            String name = text(body, "firstName") + " " + text(body, "lastName");
            openPortalAccount(loginId, text(body, "password"), epi(patient), name, text(patient, "DOB"), text(patient, "Gender"));
            JsonObject user = new JsonObject();
            user.addProperty("username", loginId);
            user.addProperty("password", text(body, "password"));
            user.addProperty("name", name);
            user.addProperty("patient", text(entry, "Fhir"));
            user.addProperty("epiId", epi(patient));
            user.addProperty("webAccountId", "WA-" + epi(patient));
            user.addProperty("isNonPatient", false);
            JsonObject proxy = new JsonObject();
            proxy.add("fhir", new JsonArray());
            proxy.add("epi", new JsonArray());
            user.add("proxy", proxy);
            registeredUsers(r.server).put(loginId.toLowerCase(), user);
            return Response.empty(204);
        });
    }

    /** Accounts opened here, by lower-case login id; TokenRoutes.findUser reads them too. */
    static Map<String, JsonObject> registeredUsers(GatewayServer server) {
        return server.state("registeredUsers", ConcurrentHashMap::new);
    }

    private static Set<String> usedCodes(GatewayServer server) {
        return server.state("usedAccessCodes", ConcurrentHashMap::newKeySet);
    }

    private static JsonObject accessCodeEntry(GatewayServer server, String epiId) {
        for (JsonObject e : patientEntries(server)) {
            if (epi(e.getAsJsonObject("Patient")).equals(epiId)) return e;
        }
        return null;
    }

    /** Hospital records ({"Fhir","Patient"}): access-code patients, patients.json, registrations. */
    private static List<JsonObject> patientEntries(GatewayServer server) {
        List<JsonObject> all = new ArrayList<>();
        for (String file : new String[] {"registration/access_codes.json", "registration/patients.json"}) {
            for (JsonElement e : server.readJson(file).getAsJsonArray()) all.add(e.getAsJsonObject());
        }
        all.addAll(registeredPatients(server));
        return all;
    }

    private static List<JsonObject> registeredPatients(GatewayServer server) {
        return server.state("registeredPatients", java.util.concurrent.CopyOnWriteArrayList::new);
    }

    private static Map<String, List<Integer>> sessions(GatewayServer server) {
        return server.state("eidvSessions", ConcurrentHashMap::new);
    }

    /** The identifiers of a hospital record known here (EPI, FHIR, and the portal login once made), or null. */
    static JsonObject identifiersOf(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        JsonObject entry = "EPI".equalsIgnoreCase(text(body, "PatientIDType")) ? accessCodeEntry(r.server, text(body, "PatientID")) : null;
        if (entry == null) return null;
        r.requireToken();
        JsonArray ids = new JsonArray();
        String[][] pairs = {{epi(entry.getAsJsonObject("Patient")), "EPI"}, {text(entry, "Fhir"), "FHIR"}, {null, "MYCHARTLOGIN"}};
        for (JsonObject user : registeredUsers(r.server).values()) {
            if (text(user, "epiId").equals(pairs[0][0])) pairs[2][0] = text(user, "username");
        }
        for (String[] pair : pairs) {
            if (pair[0] == null) continue;
            JsonObject id = new JsonObject();
            id.addProperty("ID", pair[0]);
            id.addProperty("IDType", pair[1]);
            ids.add(id);
        }
        JsonObject out = new JsonObject();
        out.add("Identifiers", ids);
        return out;
    }

    /** MM-dd-yyyy (as the registration form writes it) or yyyy-MM-dd, as yyyy-MM-dd. */
    private static String isoDate(String date) {
        return date.matches("\\d{2}-\\d{2}-\\d{4}") ? date.substring(6) + "-" + date.substring(0, 5) : date;
    }

    private static String ignoringCase(JsonObject o, String name) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) return e.getValue().getAsString().trim();
        }
        return "";
    }

    private static String epi(JsonObject patient) {
        for (JsonElement id : patient.getAsJsonArray("IDs")) {
            if ("EPI".equals(id.getAsJsonObject().get("Type").getAsString())) return id.getAsJsonObject().get("ID").getAsString();
        }
        return "";
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** The portal account of the new login: its own patient record, the user's own security points. */
    private static void openPortalAccount(String username, String password, String epi, String name, String dob, String sex) {
        JsonObject account = new JsonObject();
        account.addProperty("Username", username);
        account.addProperty("Password", password);
        account.addProperty("Identifier", "Z" + epi.replaceAll("\\D", ""));
        account.addProperty("Fullname", name);
        account.addProperty("BirthDate", dob);
        account.addProperty("Sex", sex);
        try {
            URL url = new URL(System.getProperty("portal.url", "http://127.0.0.1:18081") + "/MyChart/accounts");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(account.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            if (status / 100 != 2) throw HttpError.of(502, "PORTAL", "The portal refused the account (" + status + ")");
        } catch (IOException e) {
            throw HttpError.of(502, "PORTAL", "The portal cannot be reached: " + e.getMessage());
        }
    }
}
