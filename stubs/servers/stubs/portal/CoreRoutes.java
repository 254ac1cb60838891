// Stand-in for the organisation's patient-portal server: the core endpoints of the portal library —
// login (password, as last changed through SettingsRoutes, or device token, from SettingsRoutes'
// AddDevice; the device that logs in is linked to the user, SettingsRoutes' GetDevices lists it), logout, the organisation's public information, the session's patients, the user's proxy
// access (GetPatientAccesses) and the audit trail.
// Answers come from data/organization.json, data/users.json (users, passwords, own record, proxy access
// and features the user has beyond the organisation's) and data/patients.json.
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public class CoreRoutes implements PortalRoutes {
    @Override
    public void register(PortalServer server) {
        server.route("POST", "MyChart/authenticate", r -> passwordLogin(server, r));
        server.route("POST", "MyChart_2015/auth/device/authenticate", r -> deviceLogin(server, r));
        server.route("POST", "MyChart/auth/device/authenticate", r -> deviceLogin(server, r));
        server.authenticatedRoute("POST", "MyChart/logout", r -> {
            server.closeSession(PortalServer.tokenOf(r.headers));
            JsonObject answer = new JsonObject();
            answer.addProperty("LoginStatus", "LoggedOut");
            return PortalServer.Response.json(200, answer);
        });
        server.route("GET", "MyChart/organization", r -> PortalServer.Response.json(200, server.readJson("organization.json")));
        server.route("GET", "MyChart/{orgId}/orginfo", r -> organizationInfo(server, r.pathParams.get("orgId")));
        server.authenticatedRoute("GET", "MyChart_2019/patients", r -> patients(server, r.username));
        server.authenticatedRoute("POST", "MyChart/GetPatientAccesses", r -> patientAccesses(server, r.username));
        server.authenticatedRoute("POST", "MyChart_2019/audit", r -> audit(server, r));
    }

    private PortalServer.Response passwordLogin(PortalServer server, PortalServer.Request request) throws IOException {
        JsonObject body = request.json();
        String username = string(body, "Username");
        String password = string(body, "Password");
        JsonObject user = findUser(server, username);
        if (user == null || password == null || !password.equals(SettingsRoutes.passwordOf(server, user))) {
            return failed("Failed");
        }
        SettingsRoutes.deviceLoggedIn(server, username, request);
        return success(server, user, string(body, "DeviceID"));
    }

    private PortalServer.Response deviceLogin(PortalServer server, PortalServer.Request request) throws IOException {
        JsonObject body = request.json();
        String username = string(body, "Username");
        String token = string(body, "DeviceToken");
        JsonObject user = findUser(server, username);
        if (user == null) {
            return failed("Failed");
        }
        if (token == null || !username.equalsIgnoreCase(SettingsRoutes.deviceTokens(server).get(token))) {
            return failed("SecondaryLoginInvalidAuthToken");
        }
        SettingsRoutes.deviceLoggedIn(server, username, request);
        return success(server, user, string(body, "DeviceID"));
    }

    private PortalServer.Response organizationInfo(PortalServer server, String orgId) throws IOException {
        JsonObject org = server.readJson("organization.json").getAsJsonObject();
        if (!string(org, "OrgId").equals(orgId)) {
            return PortalServer.Response.json(404, PortalServer.error("UnknownOrganization", orgId));
        }
        return PortalServer.Response.xml(200, "<OrganizationInfo xmlns=\"urn:Epic-com:MyChartMobile.2010.Services\">"
                + element("OrganizationID", string(org, "OrgId"))
                + element("OrganizationName", string(org, "OrganizationName"))
                + element("IsExternal", "false")
                + element("ImageURL", string(org, "ImageURL"))
                + "</OrganizationInfo>");
    }

    private PortalServer.Response patients(PortalServer server, String username) throws IOException {
        JsonObject user = findUser(server, username);
        StringBuilder xml = new StringBuilder("<GetPatientsResponse xmlns=\"urn:Epic-com:MyChartMobile.2019.Services\"><Patients>");
        for (JsonElement p : patientData(server, user)) {
            JsonObject patient = p.getAsJsonObject();
            xml.append("<Patient>")
                    .append(element("AccountId", string(patient, "AccountId")))
                    .append(element("Identifier", string(patient, "Identifier")))
                    .append(element("Fullname", string(patient, "Fullname")))
                    .append(element("IsProxySubject", String.valueOf(patient.get("IsProxySubject").getAsBoolean())))
                    .append("</Patient>");
        }
        return PortalServer.Response.xml(200, xml.append("</Patients></GetPatientsResponse>").toString());
    }

    /** The patients the user has proxy access to (the user's own record comes with the login's user data). */
    private PortalServer.Response patientAccesses(PortalServer server, String username) throws IOException {
        JsonArray proxies = new JsonArray();
        for (JsonElement p : patientData(server, findUser(server, username))) {
            if (p.getAsJsonObject().get("IsProxySubject").getAsBoolean()) proxies.add(p);
        }
        return PortalServer.Response.json(200, proxies);
    }

    /** Keeps the audit entry (kind, name, action, payload) with the user who sent it. */
    @SuppressWarnings("unchecked")
    private PortalServer.Response audit(PortalServer server, PortalServer.Request request) {
        JsonObject entry = request.json();
        entry.addProperty("Username", request.username);
        java.util.List<JsonObject> log = (java.util.List<JsonObject>) server.state()
                .computeIfAbsent("audit", k -> java.util.Collections.synchronizedList(new java.util.ArrayList<JsonObject>()));
        log.add(entry);
        JsonObject answer = new JsonObject();
        answer.addProperty("Logged", log.size());
        return PortalServer.Response.json(200, answer);
    }

    private PortalServer.Response success(PortalServer server, JsonObject user, String deviceId) throws IOException {
        JsonObject org = server.readJson("organization.json").getAsJsonObject();
        String username = string(user, "Username");
        String token = server.openSession(username);
        JsonArray patients = patientData(server, user);

        JsonObject userData = new JsonObject();
        userData.addProperty("Username", username);
        userData.addProperty("Token", token);
        userData.addProperty("DeviceID", deviceId);
        userData.addProperty("CommandLocale", string(org, "ServerPrimaryLocale"));
        userData.addProperty("HomeUrl", "");
        JsonObject self = null;
        for (JsonElement p : patients) {
            if (p.getAsJsonObject().get("IsSelf").getAsBoolean()) self = p.getAsJsonObject();
        }
        userData.addProperty("IsPatient", self != null);
        userData.addProperty("AccountId", self != null ? string(self, "AccountId") : string(user, "AccountId"));
        userData.addProperty("Identifier", self != null ? string(self, "Identifier") : string(user, "AccountId"));
        userData.addProperty("Fullname", self != null ? string(self, "Fullname") : string(user, "Fullname"));
        userData.addProperty("Nickname", self != null ? string(self, "Nickname") : "");
        if (self != null) {
            userData.addProperty("EncryptedIdentifier", string(self, "EncryptedIdentifier"));
            userData.add("ColorIndex", self.get("ColorIndex"));
        }
        userData.add("SecurityPoints", user.get("SecurityPoints"));
        JsonArray features = org.getAsJsonArray("AvailableFeatures").deepCopy();
        if (user.has("AvailableFeatures")) features.addAll(user.getAsJsonArray("AvailableFeatures"));
        userData.add("AvailableFeatures", features);
        // The library adds the user's own record (IsPatient) and asks GetPatientAccesses for the rest.
        userData.add("PatientData", new JsonArray());

        JsonObject serverData = new JsonObject();
        serverData.addProperty("OrgId", string(org, "OrgId"));
        serverData.addProperty("OrganizationName", string(org, "OrganizationName"));
        serverData.add("DeviceTimeout", org.get("DeviceTimeout"));
        serverData.add("TicketTimeout", org.get("TicketTimeout"));
        serverData.addProperty("ServerPrimaryLocale", string(org, "ServerPrimaryLocale"));
        serverData.addProperty("DefaultLocale", string(org, "DefaultLocale"));
        serverData.add("AllowedLocales", org.get("AllowedLocales"));
        serverData.add("AllowedHosts", org.get("AllowedHosts"));
        // Terms still to accept (users.json ShowTerms: 1 new, 2 updated) until PreloginRoutes records the acceptance.
        boolean accepted = PreloginRoutes.acceptedTerms(server).contains(username.toLowerCase(java.util.Locale.US));
        serverData.addProperty("ShowTerms", user.has("ShowTerms") && !accepted ? user.get("ShowTerms").getAsInt() : 0);

        // A user the portal asks for a second factor (LoginRoutes sends and checks the code) has their own two-factor data;
        // one who turned two-step verification on in the account settings (LoginRoutes) is asked for it too.
        JsonObject loginData = user.has("TwoFactor") ? user.getAsJsonObject("TwoFactor").deepCopy() : new JsonObject();
        if (!loginData.has("TwoFactorStatus")) loginData.addProperty("TwoFactorStatus", LoginRoutes.optedIn(server, user) ? "Required" : string(org, "TwoFactorStatus"));

        JsonObject answer = new JsonObject();
        answer.addProperty("LoginStatus", "Success");
        answer.addProperty("Token", token);
        answer.add("UserData", userData);
        answer.add("ServerData", serverData);
        answer.add("LoginData", loginData);
        return PortalServer.Response.json(200, answer);
    }

    private static PortalServer.Response failed(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("LoginStatus", status);
        return PortalServer.Response.json(200, answer);
    }

    /** The user's own record (if any) first, then the patients they have proxy access to. */
    private static JsonArray patientData(PortalServer server, JsonObject user) throws IOException {
        JsonArray all = server.readJson("patients.json").getAsJsonArray();
        JsonArray result = new JsonArray();
        String self = string(user, "Self");
        if (self != null) {
            JsonObject own = find(all, self);
            if (own != null) {
                own.addProperty("IsSelf", true);
                own.addProperty("IsProxySubject", false);
                own.add("SecurityPoints", user.get("SecurityPoints"));
                result.add(own);
            }
        }
        for (JsonElement proxy : user.getAsJsonArray("Proxies")) {
            JsonObject access = proxy.getAsJsonObject();
            JsonObject patient = find(all, string(access, "Patient"));
            if (patient != null) {
                patient.addProperty("IsSelf", false);
                patient.addProperty("IsProxySubject", true);
                patient.addProperty("Relationship", string(access, "Relationship"));
                patient.add("SecurityPoints", access.get("SecurityPoints"));
                result.add(patient);
            }
        }
        return result;
    }

    private static JsonObject find(JsonArray patients, String identifier) {
        for (JsonElement p : patients) {
            if (p.getAsJsonObject().get("Identifier").getAsString().equals(identifier)) return p.getAsJsonObject().deepCopy();
        }
        return null;
    }

    private static JsonObject findUser(PortalServer server, String username) throws IOException {
        if (username == null) return null;
        for (JsonElement u : server.readJson("users.json").getAsJsonArray()) {
            if (u.getAsJsonObject().get("Username").getAsString().equalsIgnoreCase(username)) return u.getAsJsonObject();
        }
        return null;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String element(String name, String value) {
        String escaped = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }
}
