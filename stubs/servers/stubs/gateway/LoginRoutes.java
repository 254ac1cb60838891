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
import java.util.Map;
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
        for (JsonElement e : server.readJson("registration/access_codes.json").getAsJsonArray()) {
            if (epi(e.getAsJsonObject().getAsJsonObject("Patient")).equals(epiId)) return e.getAsJsonObject();
        }
        return null;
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
