// Stand-in for the organisation's patient-portal server: the account settings requests of the portal
// library — linked devices, contact and preview-feature preferences, notification preferences,
// password changes and the linked-organisation (community) update status. Starting data per user in
// data/settings.json; changes are kept in the server's state for as long as it runs.
//   GET  MyChart_2017/devices/GetDevices                       -> <Devices><Device>…</Device></Devices>
//   POST MyChart_2017/devices/SaveDevice        <Device>…      -> <SaveDeviceResponse><Success>
//   POST MyChart_2017/devices/AddDevice         <Username><Password><DeviceToken><Device>
//                                                              -> <AddDeviceResponse><Status>300|301|303<AuthenticationToken>
//   GET  MyChart_2017/preferences/GetPatientPreferences        -> <GetPatientPreferencesResponse>…
//   POST MyChart_2017/preferences/SetContactInformation   <EmailAddress><PhoneNumber> -> <Success>
//   POST MyChart_2017/preferences/SaveNotificationPreferences <PreferenceName><PreferenceValue> -> <Success>
//   POST MyChart_2017/auth/ResetPassword        <OldPassword><NewPassword> -> <SetPasswordResponse><Success><ErrorMessage>
//   POST MyChart_2017/auth/SetNewPassword       <NewPassword>  -> <SetPasswordResponse>…
//   POST MyChart_2025/PreviewFeatures/SetOptIn  {IsOptedIn}    -> {Success, IsOptedIn}
//   POST MyChart_2019/getCommunityUpdateStatus  {DxoIds, Feature} -> {LastUpdateId, UpdatedDxoIds, IsUpdating}
//   POST MyChart_2019/getOrganizationsWithAccessToFeature <Feature> -> <Organizations><CommunityLinks><OrganizationInfo>…
//        (the organisation of organization.json when the feature is one of its AvailableFeatures)
// A login from a device links it to the user (CoreRoutes tells deviceLoggedIn): GetDevices lists it from then on.
// Every device answer carries the organisation's push sender ID (organization.json PushSenderID), whatever the app sent.
// A device is the same device when its ID and app id match. AddDevice needs the user's password, or
// an empty password with the session's own user; it answers 303 for another user's name. New
// passwords need 8 characters with a letter and a digit.
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingsRoutes implements PortalRoutes {
    private static final String NS_2017 = "urn:Epic-com:MyChartMobile.2017.Services";

    /** username -> that user's settings (preferences and devices), copied from settings.json on first use. */
    private final Map<String, JsonObject> settings = new ConcurrentHashMap<>();

    @Override
    public void register(PortalServer server) {
        server.authenticatedRoute("GET", "MyChart_2017/devices/GetDevices", r -> devices(server, r));
        server.authenticatedRoute("POST", "MyChart_2017/devices/SaveDevice", r -> saveDevice(server, r));
        server.authenticatedRoute("POST", "MyChart_2017/devices/AddDevice", r -> addDevice(server, r));
        server.authenticatedRoute("GET", "MyChart_2017/preferences/GetPatientPreferences", r -> preferences(server, r));
        server.authenticatedRoute("POST", "MyChart_2017/preferences/SetContactInformation", r -> setContact(server, r));
        server.authenticatedRoute("POST", "MyChart_2017/preferences/SaveNotificationPreferences", r -> saveNotificationPreference(server, r));
        server.authenticatedRoute("POST", "MyChart_2017/auth/ResetPassword", r -> changePassword(server, r, true));
        server.authenticatedRoute("POST", "MyChart_2017/auth/SetNewPassword", r -> changePassword(server, r, false));
        server.authenticatedRoute("POST", "MyChart_2025/PreviewFeatures/SetOptIn", r -> setPreviewOptIn(server, r));
        server.authenticatedRoute("POST", "MyChart_2019/getCommunityUpdateStatus", r -> communityUpdateStatus(server, r));
        server.authenticatedRoute("POST", "MyChart_2019/getOrganizationsWithAccessToFeature", r -> organizationsWithFeature(server, r));
    }

    /** The user's settings; a user without starting data begins with no devices and empty contact information. */
    private JsonObject settingsOf(PortalServer server, String username) throws IOException {
        String key = username.toLowerCase();
        JsonObject existing = settings.get(key);
        if (existing != null) return linkLoggedInDevices(server, key, existing);
        JsonObject all = server.readJson("settings.json").getAsJsonObject();
        JsonObject start = null;
        for (Map.Entry<String, JsonElement> entry : all.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(username)) start = entry.getValue().getAsJsonObject().deepCopy();
        }
        if (start == null) {
            start = new JsonObject();
            start.add("Devices", new JsonArray());
        }
        settings.putIfAbsent(key, start);
        return linkLoggedInDevices(server, key, settings.get(key));
    }

    /** The devices that logged in as the user since the last look join the user's devices (a known one gets its login time). */
    private static JsonObject linkLoggedInDevices(PortalServer server, String key, JsonObject userSettings) {
        List<JsonObject> logins = deviceLogins(server).remove(key);
        if (logins == null) return userSettings;
        JsonArray devices = userSettings.getAsJsonArray("Devices");
        synchronized (devices) {
            for (JsonObject login : logins) {
                JsonObject known = null;
                for (JsonElement d : devices) {
                    JsonObject device = d.getAsJsonObject();
                    if (string(device, "ID").equals(string(login, "ID")) && string(device, "AppID").equals(string(login, "AppID"))) known = device;
                }
                if (known != null) {
                    known.addProperty("LastLoginInstantUTC", string(login, "LastLoginInstantUTC"));
                } else {
                    login.addProperty("LinkedInstantUTC", string(login, "LastLoginInstantUTC"));
                    devices.add(login);
                }
            }
        }
        return userSettings;
    }

    private PortalServer.Response devices(PortalServer server, PortalServer.Request request) throws IOException {
        StringBuilder xml = new StringBuilder("<GetDevicesResponse xmlns=\"" + NS_2017 + "\"><Devices>");
        JsonArray devices = settingsOf(server, request.username).getAsJsonArray("Devices");
        String senderId = string(server.readJson("organization.json").getAsJsonObject(), "PushSenderID");
        synchronized (devices) {
            for (JsonElement d : devices) xml.append(deviceXml(d.getAsJsonObject(), senderId));
        }
        return PortalServer.Response.xml(200, xml.append("</Devices></GetDevicesResponse>").toString());
    }

    private PortalServer.Response saveDevice(PortalServer server, PortalServer.Request request) throws IOException {
        JsonObject device = deviceFrom(request);
        if (device.get("ID").getAsString().isEmpty()) {
            return PortalServer.Response.xml(200, saveAnswer("SaveDeviceResponse", false));
        }
        upsert(settingsOf(server, request.username).getAsJsonArray("Devices"), device, false);
        if (!string(device, "PNToken").isEmpty()) {
            System.out.println("portal stand-in: push notifications " + (device.get("PNStatus").getAsInt() == 1 ? "on" : "off")
                    + " for " + request.username + "'s device " + string(device, "ID") + " (push token " + string(device, "PNToken") + ")");
        }
        return PortalServer.Response.xml(200, saveAnswer("SaveDeviceResponse", true));
    }

    private PortalServer.Response addDevice(PortalServer server, PortalServer.Request request) throws IOException {
        String username = nonNull(request.xmlValue("Username"));
        String password = nonNull(request.xmlValue("Password"));
        JsonObject user = findUser(server, username);
        int status;
        String token = "";
        if (user == null || (!password.isEmpty() && !password.equals(passwordOf(server, user)))) {
            status = 2;
        } else if (password.isEmpty() && !username.equalsIgnoreCase(request.username)) {
            status = 303;
        } else {
            status = 300;
            token = UUID.randomUUID().toString();
            deviceTokens(server).put(token, username);
            upsert(settingsOf(server, username).getAsJsonArray("Devices"), deviceFrom(request), true);
        }
        return PortalServer.Response.xml(200, "<AddDeviceResponse xmlns=\"" + NS_2017 + "\">"
                + element("Status", String.valueOf(status)) + element("AuthenticationToken", token) + "</AddDeviceResponse>");
    }

    private PortalServer.Response preferences(PortalServer server, PortalServer.Request request) throws IOException {
        JsonObject s = settingsOf(server, request.username);
        return PortalServer.Response.xml(200, "<GetPatientPreferencesResponse xmlns=\"" + NS_2017 + "\">"
                + element("EmailAddress", string(s, "EmailAddress"))
                + element("PhoneNumber", string(s, "PhoneNumber"))
                + element("PasswordLastUpdated", string(s, "PasswordLastUpdated"))
                + element("IsUserOptedIntoPreviewFeatures", String.valueOf(s.has("IsUserOptedIntoPreviewFeatures") && s.get("IsUserOptedIntoPreviewFeatures").getAsBoolean()))
                + "</GetPatientPreferencesResponse>");
    }

    private PortalServer.Response setContact(PortalServer server, PortalServer.Request request) throws IOException {
        String email = nonNull(request.xmlValue("EmailAddress")).trim();
        String phone = nonNull(request.xmlValue("PhoneNumber")).trim();
        boolean valid = (email.isEmpty() || email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                && (phone.isEmpty() || phone.replaceAll("[^0-9]", "").length() >= 7);
        if (valid) {
            JsonObject s = settingsOf(server, request.username);
            s.addProperty("EmailAddress", email);
            s.addProperty("PhoneNumber", phone);
        }
        return PortalServer.Response.xml(200, saveAnswer("SetContactInformationResponse", valid));
    }

    private PortalServer.Response saveNotificationPreference(PortalServer server, PortalServer.Request request) throws IOException {
        String name = nonNull(request.xmlValue("PreferenceName"));
        if (name.isEmpty()) return PortalServer.Response.xml(200, saveAnswer("SaveNotificationPreferencesResponse", false));
        JsonObject s = settingsOf(server, request.username);
        if (!s.has("NotificationPreferences")) s.add("NotificationPreferences", new JsonObject());
        s.getAsJsonObject("NotificationPreferences").addProperty(name, nonNull(request.xmlValue("PreferenceValue")));
        return PortalServer.Response.xml(200, saveAnswer("SaveNotificationPreferencesResponse", true));
    }

    private PortalServer.Response changePassword(PortalServer server, PortalServer.Request request, boolean checkOld) throws IOException {
        JsonObject user = findUser(server, request.username);
        String newPassword = nonNull(request.xmlValue("NewPassword"));
        String error = null;
        if (user == null) {
            error = "Unknown user.";
        } else if (checkOld && !nonNull(request.xmlValue("OldPassword")).equals(passwordOf(server, user))) {
            error = "Your current password is not correct.";
        } else if (newPassword.length() < 8 || !newPassword.matches(".*[A-Za-z].*") || !newPassword.matches(".*[0-9].*")) {
            error = "Your new password must be at least 8 characters and contain a letter and a digit.";
        } else if (newPassword.equals(passwordOf(server, user))) {
            error = "Your new password must differ from the current one.";
        }
        if (error == null) {
            passwords(server).put(request.username.toLowerCase(), newPassword);
            settingsOf(server, request.username).addProperty("PasswordLastUpdated", Instant.now().toString());
        }
        return PortalServer.Response.xml(200, "<SetPasswordResponse xmlns=\"" + NS_2017 + "\">"
                + element("Success", String.valueOf(error == null)) + element("ErrorMessage", error == null ? "" : error)
                + "</SetPasswordResponse>");
    }

    private PortalServer.Response setPreviewOptIn(PortalServer server, PortalServer.Request request) throws IOException {
        JsonObject body = request.json();
        JsonObject answer = new JsonObject();
        if (!body.has("IsOptedIn")) {
            answer.addProperty("Success", false);
            return PortalServer.Response.json(400, answer);
        }
        boolean optIn = body.get("IsOptedIn").getAsBoolean();
        settingsOf(server, request.username).addProperty("IsUserOptedIntoPreviewFeatures", optIn);
        answer.addProperty("Success", true);
        answer.addProperty("IsOptedIn", optIn);
        return PortalServer.Response.json(200, answer);
    }

    /**
     * Linked organisations finish updating one poll after they were reported as updating: every DXO
     * id sent is answered as updated, and the poll id counts up.
     */
    private PortalServer.Response communityUpdateStatus(PortalServer server, PortalServer.Request request) {
        JsonObject body = request.json();
        JsonArray ids = body.has("DxoIds") && body.get("DxoIds").isJsonArray() ? body.getAsJsonArray("DxoIds") : new JsonArray();
        long last;
        try {
            last = Long.parseLong(body.has("Feature") ? body.get("Feature").getAsString() : "-1");
        } catch (NumberFormatException e) {
            last = -1;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("LastUpdateId", String.valueOf(last + 1));
        answer.add("UpdatedDxoIds", ids);
        answer.addProperty("IsUpdating", false);
        return PortalServer.Response.json(200, answer);
    }

    private PortalServer.Response organizationsWithFeature(PortalServer server, PortalServer.Request request) throws IOException {
        String feature = nonNull(request.xmlValue("Feature")).trim();
        JsonObject org = server.readJson("organization.json").getAsJsonObject();
        StringBuilder xml = new StringBuilder("<GetOrganizationsWithAccessToFeatureResponse xmlns=\"urn:Epic-com:MyChartMobile.2019.Services\">"
                + "<Organizations><CommunityLinks>");
        boolean hasFeature = false;
        if (org.has("AvailableFeatures")) {
            for (JsonElement available : org.getAsJsonArray("AvailableFeatures")) {
                hasFeature |= available.getAsString().equalsIgnoreCase(feature);
            }
        }
        if (hasFeature) {
            xml.append("<OrganizationInfo>").append(element("OrganizationID", string(org, "OrgId")))
                    .append(element("OrganizationName", string(org, "OrganizationName")))
                    .append(element("IsExternal", "false"))
                    .append(element("ImageURL", string(org, "ImageURL"))).append("</OrganizationInfo>");
        }
        return PortalServer.Response.xml(200, xml.append("</CommunityLinks></Organizations></GetOrganizationsWithAccessToFeatureResponse>").toString());
    }

    // region helpers

    /** Devices that logged in, not yet joined to their user's devices (username -> devices), shared through the server's state. */
    @SuppressWarnings("unchecked")
    private static Map<String, List<JsonObject>> deviceLogins(PortalServer server) {
        return (Map<String, List<JsonObject>>) server.state().computeIfAbsent("deviceLogins", k -> new ConcurrentHashMap<String, List<JsonObject>>());
    }

    /**
     * A login from a device links the device to the user: its ID and app id as the login sends them, its model and Android
     * version as its user agent names them ("(Android 15; Pixel 8)"), push notifications off until the app saves them.
     */
    static void deviceLoggedIn(PortalServer server, String username, PortalServer.Request request) {
        JsonObject body = request.json();
        if (string(body, "DeviceID").isEmpty()) return;
        Matcher agent = Pattern.compile("\\(Android ([^;)]*); ([^)]*)\\)").matcher(nonNull(request.header("User-Agent")));
        boolean named = agent.find();
        JsonObject device = new JsonObject();
        device.addProperty("ID", string(body, "DeviceID"));
        device.addProperty("AppID", string(body, "AppID"));
        device.addProperty("Name", "");
        device.addProperty("Model", named ? agent.group(2).trim() : "");
        device.addProperty("OSVersion", named ? agent.group(1).trim() : "");
        device.addProperty("PNStatus", 0);
        device.addProperty("PNToken", "");
        device.addProperty("Status", 0);
        device.addProperty("LastLoginInstantUTC", Instant.now().toString());
        deviceLogins(server).computeIfAbsent(username.toLowerCase(), k -> Collections.synchronizedList(new ArrayList<JsonObject>())).add(device);
    }

    /** Device tokens handed out here, shared through the server's state (token -> username). */
    @SuppressWarnings("unchecked")
    static Map<String, String> deviceTokens(PortalServer server) {
        return (Map<String, String>) server.state().computeIfAbsent("deviceTokens", k -> new ConcurrentHashMap<String, String>());
    }

    /** Passwords changed here, shared through the server's state (username -> current password). */
    @SuppressWarnings("unchecked")
    static Map<String, String> passwords(PortalServer server) {
        return (Map<String, String>) server.state().computeIfAbsent("passwords", k -> new ConcurrentHashMap<String, String>());
    }

    /** The user's current password: the one last changed here, else the one of users.json. */
    static String passwordOf(PortalServer server, JsonObject user) {
        String changed = passwords(server).get(string(user, "Username").toLowerCase());
        return changed != null ? changed : string(user, "Password");
    }

    private static JsonObject deviceFrom(PortalServer.Request request) {
        JsonObject device = new JsonObject();
        device.addProperty("ID", nonNull(request.xmlValue("ID")));
        device.addProperty("AppID", nonNull(request.xmlValue("AppID")));
        device.addProperty("Name", nonNull(request.xmlValue("Name")));
        device.addProperty("Model", nonNull(request.xmlValue("Model")));
        device.addProperty("OSVersion", nonNull(request.xmlValue("OSVersion")));
        String pnStatus = nonNull(request.xmlValue("PNStatus"));
        device.addProperty("PNStatus", pnStatus.matches("-?[0-9]+") ? Integer.parseInt(pnStatus) : 0);
        device.addProperty("PNToken", nonNull(request.xmlValue("PNToken")));
        device.addProperty("SenderID", nonNull(request.xmlValue("SenderID")));
        device.addProperty("Status", 0);
        return device;
    }

    /** Replaces the device with the same ID and app id (keeping its linked date), or adds it. */
    private static void upsert(JsonArray devices, JsonObject device, boolean login) {
        String now = Instant.now().toString();
        synchronized (devices) {
            for (int i = 0; i < devices.size(); i++) {
                JsonObject existing = devices.get(i).getAsJsonObject();
                if (string(existing, "ID").equals(string(device, "ID")) && string(existing, "AppID").equals(string(device, "AppID"))) {
                    device.addProperty("LinkedInstantUTC", string(existing, "LinkedInstantUTC"));
                    device.addProperty("LastLoginInstantUTC", login ? now : string(existing, "LastLoginInstantUTC"));
                    devices.set(i, device);
                    return;
                }
            }
            device.addProperty("LinkedInstantUTC", now);
            device.addProperty("LastLoginInstantUTC", now);
            devices.add(device);
        }
    }

    private static String deviceXml(JsonObject d, String senderId) {
        return "<Device>" + element("ID", string(d, "ID")) + element("AppID", string(d, "AppID"))
                + element("AppIDTitle", string(d, "AppID"))
                + element("Name", string(d, "Name")) + element("Model", string(d, "Model"))
                + element("OSVersion", string(d, "OSVersion")) + element("Status", string(d, "Status"))
                + element("PNStatus", string(d, "PNStatus")) + element("PNToken", string(d, "PNToken"))
                + element("SenderID", senderId)
                + element("LinkedInstantUTC", string(d, "LinkedInstantUTC"))
                + element("LastLoginInstantUTC", string(d, "LastLoginInstantUTC")) + "</Device>";
    }

    private static String saveAnswer(String tag, boolean success) {
        return "<" + tag + " xmlns=\"" + NS_2017 + "\">" + element("Success", String.valueOf(success)) + "</" + tag + ">";
    }

    private static JsonObject findUser(PortalServer server, String username) throws IOException {
        if (username == null) return null;
        for (JsonElement u : server.readJson("users.json").getAsJsonArray()) {
            if (string(u.getAsJsonObject(), "Username").equalsIgnoreCase(username)) return u.getAsJsonObject();
        }
        return null;
    }

    private static String element(String name, String value) {
        String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    private static String nonNull(String value) {
        return value == null ? "" : value.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    // endregion
}
