// Stand-in for the organisation's patient-portal server: opening a portal account for a patient who
// registered through the hospital gateway (the gateway stand-in's PatientWebAccount calls it), and the
// second factor of a login.
//   POST /MyChart/accounts {"Username","Password","Identifier","Fullname","BirthDate","Sex"} -> 201;
//        the user (own record, basic security points, no proxies) and the patient record join
//        users.json and patients.json as the other routes read them; 409 when the user name is taken.
// The second factor, for users whose TwoFactor data (users.json) the login answer carries:
//   POST /MyChart/SendTwoFactorCode {"Destination": "email"|"sms"} -> {Success}: a new six-digit code for the
//        session's user, "sent" to that destination (kept in the state as twofactor:sent:<user> and printed),
//        refused for a destination the user does not allow
//   POST /MyChart/ValidateTwoFactorCode {"Code"} -> {Success}: whether it is the code last sent (used up when it is)
// Two-step verification from the account settings, when the organisation lists TwoFactorOptIn (organization.json):
//   POST /MyChart/GetTwoFactorInfo {} -> {IsOptedIn, IsRequired, AllowOptIn, EmailConfigured, SMSConfigured, MaskedEmail,
//        MaskedPhone, ...}: from the user's TwoFactor data (users.json; TwoFactorStatus Required: always on) and the choice
//        kept here (state twofactor:optedin:<user>); a user without destinations may not opt in
//   POST /MyChart/SetTwoFactorOptIn {"OptIn"} -> {Success, Message}: keeps the choice once a code sent to the user was
//        checked (ValidateTwoFactorCode); refused when opting in is not allowed or two-step is required and OptIn false.
//        A user who opted in gets TwoFactorStatus Required in the next login's answer (CoreRoutes), so the login asks for a code.
//   GetTwoFactorInfo's AllowOptInTOTP: the organisation lists TwoFactorOptInTOTP; IsOptedInTOTP: the user set up an
//        authenticator app on the portal's page (AuthenticatorRoutes)
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class LoginRoutes implements PortalRoutes {

    @Override
    public void register(PortalServer server) {
        server.route("POST", "MyChart/accounts", r -> {
            JsonObject body = r.json();
            String username = body.get("Username").getAsString();
            for (JsonElement u : server.readJson("users.json").getAsJsonArray()) {
                if (u.getAsJsonObject().get("Username").getAsString().equalsIgnoreCase(username)) {
                    return PortalServer.Response.json(409, PortalServer.error("UsernameTaken", username));
                }
            }
            String identifier = body.get("Identifier").getAsString();
            JsonObject patient = new JsonObject();
            patient.addProperty("AccountId", "A" + identifier.substring(1));
            patient.addProperty("Identifier", identifier);
            patient.addProperty("EncryptedIdentifier", "WP-" + identifier);
            patient.addProperty("Fullname", body.get("Fullname").getAsString());
            patient.addProperty("Nickname", "");
            patient.addProperty("BirthDate", body.get("BirthDate").getAsString());
            patient.addProperty("Sex", body.get("Sex").getAsString());
            patient.addProperty("ColorIndex", 0);
            JsonObject user = new JsonObject();
            user.addProperty("Username", username);
            user.addProperty("Password", body.get("Password").getAsString());
            user.addProperty("Self", identifier);
            JsonArray points = new JsonArray();
            for (String point : new String[] {"INBOX", "APPTDETAILS", "LABDETAILS", "ALERTS"}) points.add(point);
            user.add("SecurityPoints", points);
            user.add("Proxies", new JsonArray());
            synchronized (server.state()) {
                ((JsonArray) server.state().computeIfAbsent("added:patients.json", k -> new JsonArray())).add(patient);
                ((JsonArray) server.state().computeIfAbsent("added:users.json", k -> new JsonArray())).add(user);
            }
            return PortalServer.Response.json(201, user);
        });
        server.authenticatedRoute("POST", "MyChart/SendTwoFactorCode", r -> {
            String destination = r.json().has("Destination") ? r.json().get("Destination").getAsString() : "";
            JsonObject twoFactor = null;
            for (JsonElement u : server.readJson("users.json").getAsJsonArray()) {
                if (u.getAsJsonObject().get("Username").getAsString().equalsIgnoreCase(r.username)) twoFactor = u.getAsJsonObject().getAsJsonObject("TwoFactor");
            }
            boolean allowed = twoFactor != null && java.util.Arrays.asList(twoFactor.get("TwoFactorAllowedDestinations").getAsString().split(",")).contains(destination);
            if (allowed) {
                String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
                server.state().put("twofactor:sent:" + r.username, code);
                System.out.println("portal stand-in: two-step code " + code + " sent to " + r.username + " by " + destination);
            }
            return PortalServer.Response.json(200, result(allowed));
        });
        server.authenticatedRoute("POST", "MyChart/ValidateTwoFactorCode", r -> {
            String code = r.json().has("Code") ? r.json().get("Code").getAsString() : null;
            boolean valid = code != null && server.state().remove("twofactor:sent:" + r.username, code);
            if (valid) server.state().put("twofactor:verified:" + r.username, Boolean.TRUE);
            return PortalServer.Response.json(200, result(valid));
        });
        server.authenticatedRoute("POST", "MyChart/GetTwoFactorInfo", r -> twoFactorInfo(server, r.username));
        server.authenticatedRoute("POST", "MyChart/SetTwoFactorOptIn", r -> setTwoFactorOptIn(server, r));
    }

    private static JsonObject user(PortalServer server, String username) throws java.io.IOException {
        for (JsonElement u : server.readJson("users.json").getAsJsonArray()) {
            if (u.getAsJsonObject().get("Username").getAsString().equalsIgnoreCase(username)) return u.getAsJsonObject();
        }
        return null;
    }

    /** The user's two-step data of users.json (where codes may go, masked addresses), or an empty object. */
    private static JsonObject twoFactor(JsonObject user) {
        return user != null && user.has("TwoFactor") ? user.getAsJsonObject("TwoFactor") : new JsonObject();
    }

    private static boolean required(JsonObject user) {
        JsonObject twoFactor = twoFactor(user);
        return twoFactor.has("TwoFactorStatus") && "Required".equals(twoFactor.get("TwoFactorStatus").getAsString());
    }

    private static java.util.List<String> destinations(JsonObject user) {
        JsonObject twoFactor = twoFactor(user);
        if (!twoFactor.has("TwoFactorAllowedDestinations")) return java.util.Collections.emptyList();
        return java.util.Arrays.asList(twoFactor.get("TwoFactorAllowedDestinations").getAsString().split(","));
    }

    /** Whether two-step verification is on for the user: required for them, or turned on from the account settings. */
    static boolean optedIn(PortalServer server, JsonObject user) {
        if (user == null) return false;
        Object chosen = server.state().get("twofactor:optedin:" + user.get("Username").getAsString().toLowerCase(java.util.Locale.US));
        return required(user) || Boolean.TRUE.equals(chosen);
    }

    /** Opting in needs the organisation's TwoFactorOptIn and a destination for the codes. */
    private static boolean allowOptIn(PortalServer server, JsonObject user) throws java.io.IOException {
        return orgOffers(server, "TwoFactorOptIn") && !destinations(user).isEmpty();
    }

    /** Whether the organisation lists [feature] among its AvailableFeatures (organization.json). */
    private static boolean orgOffers(PortalServer server, String feature) throws java.io.IOException {
        boolean offered = false;
        for (JsonElement f : server.readJson("organization.json").getAsJsonObject().getAsJsonArray("AvailableFeatures")) {
            offered |= feature.equals(f.getAsString());
        }
        return offered;
    }

    private static PortalServer.Response twoFactorInfo(PortalServer server, String username) throws java.io.IOException {
        JsonObject user = user(server, username);
        JsonObject twoFactor = twoFactor(user);
        String maskedEmail = twoFactor.has("MaskedEmail") ? twoFactor.get("MaskedEmail").getAsString() : null;
        String maskedPhone = twoFactor.has("MaskedPhone") ? twoFactor.get("MaskedPhone").getAsString() : null;
        JsonObject answer = new JsonObject();
        answer.addProperty("IsOptedIn", optedIn(server, user));
        answer.addProperty("IsOptedInTOTP", AuthenticatorRoutes.setUp(server, username));
        answer.addProperty("IsRequired", required(user));
        answer.addProperty("AllowOptIn", allowOptIn(server, user));
        answer.addProperty("AllowOptInTOTP", orgOffers(server, "TwoFactorOptInTOTP"));
        answer.addProperty("EmailConfigured", destinations(user).contains("email") && maskedEmail != null);
        answer.addProperty("SMSConfigured", destinations(user).contains("sms") && maskedPhone != null);
        answer.addProperty("MaskedEmail", maskedEmail);
        answer.addProperty("MaskedPhone", maskedPhone);
        return PortalServer.Response.json(200, answer);
    }

    private static PortalServer.Response setTwoFactorOptIn(PortalServer server, PortalServer.Request r) throws java.io.IOException {
        JsonObject user = user(server, r.username);
        boolean optIn = r.json().has("OptIn") && r.json().get("OptIn").getAsBoolean();
        String refusal = null;
        if (!allowOptIn(server, user)) refusal = "Two-step verification cannot be turned on for this account.";
        else if (!optIn && required(user)) refusal = "Two-step verification is required for this account.";
        else if (server.state().remove("twofactor:verified:" + r.username) == null) refusal = "Verify a code sent to you first.";
        if (refusal == null) server.state().put("twofactor:optedin:" + r.username.toLowerCase(java.util.Locale.US), optIn);
        JsonObject answer = result(refusal == null);
        answer.addProperty("Message", refusal);
        return PortalServer.Response.json(200, answer);
    }

    private static JsonObject result(boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", success);
        return answer;
    }
}
