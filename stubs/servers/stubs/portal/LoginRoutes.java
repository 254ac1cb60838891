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
            return PortalServer.Response.json(200, result(valid));
        });
    }

    private static JsonObject result(boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", success);
        return answer;
    }
}
