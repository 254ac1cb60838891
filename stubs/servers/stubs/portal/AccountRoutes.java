// Stand-in for the organisation's patient-portal server: the account pages a user reaches from the
// login screen before signing in (the library's titled web view opens them).
//   GET  MyChart/accountmanagement/recoverusername[?result=K] -> the form (full name, birth date); with
//        K the outcome of the form sent before
//   POST MyChart/accountmanagement/recoverusername name=&birthdate= (form) -> finds the patient record
//        with that name and birth date (patients.json) and the user whose own record it is (users.json);
//        the outcome (the user name, or a refusal) is kept under a new K and the page goes on to ?result=K
//   GET  MyChart/accountmanagement/recoverpassword[?result=K] -> the form (user name, birth date)
//   POST MyChart/accountmanagement/recoverpassword username=&birthdate= (form) -> for a user whose own
//        record has that birth date, a new six-digit reset code "sent" by e-mail (kept in the state as
//        recover:sent:<user> and printed); a refusal otherwise; the page goes on to ?result=K
package stubs.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class AccountRoutes implements PortalRoutes {

    @Override
    public void register(PortalServer server) {
        server.route("GET", "MyChart/accountmanagement/recoverusername", r -> page(server, r, "Recover your user name",
                field("name", "Full name", "text") + field("birthdate", "Date of birth", "date")));
        server.route("POST", "MyChart/accountmanagement/recoverusername", r -> {
            Map<String, String> form = AppointmentsRoutes.form(r);
            JsonObject patient = patient(server, form.get("name"), form.get("birthdate"));
            JsonObject user = patient == null ? null : user(server, "Self", patient.get("Identifier").getAsString());
            return outcome(server, "recoverusername", user == null ? "No account matches this name and date of birth."
                    : "Your user name is " + user.get("Username").getAsString() + ".");
        });
        server.route("GET", "MyChart/accountmanagement/recoverpassword", r -> page(server, r, "Reset your password",
                field("username", "User name", "text") + field("birthdate", "Date of birth", "date")));
        server.route("POST", "MyChart/accountmanagement/recoverpassword", r -> {
            Map<String, String> form = AppointmentsRoutes.form(r);
            JsonObject user = user(server, "Username", form.getOrDefault("username", ""));
            JsonObject own = user == null || user.get("Self").isJsonNull() ? null : patientById(server, user.get("Self").getAsString());
            if (own == null || !own.get("BirthDate").getAsString().equals(form.get("birthdate"))) {
                return outcome(server, "recoverpassword", "No account matches this user name and date of birth.");
            }
            String username = user.get("Username").getAsString();
            String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
            server.state().put("recover:sent:" + username, code);
            System.out.println("portal stand-in: password reset code " + code + " sent to " + username + " by email");
            return outcome(server, "recoverpassword", "We sent a code to reset your password to your e-mail address.");
        });
    }

    private static String field(String name, String label, String type) {
        return "<p><label>" + label + " <input type=\"" + type + "\" name=\"" + name + "\"></label></p>";
    }

    /** The form page, with the outcome of the form sent before when the query names one. */
    private static PortalServer.Response page(PortalServer server, PortalServer.Request request, String title, String fields) {
        Object outcome = server.state().get("recover:result:" + request.query.getOrDefault("result", ""));
        return PortalServer.Response.html(200, "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + (outcome == null ? "" : "<p class=\"outcome\">" + outcome + "</p>")
                + "<form method=\"post\">" + fields + "<button type=\"submit\">Continue</button></form></body></html>");
    }

    /** Keeps the outcome under a new key and sends the page on to show it (post, then get). */
    private static PortalServer.Response outcome(PortalServer server, String page, String message) {
        String key = UUID.randomUUID().toString().replace("-", "");
        server.state().put("recover:result:" + key, message);
        String next = server.baseUrl() + "MyChart/accountmanagement/" + page + "?result=" + key;
        return PortalServer.Response.html(200, "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + next + "\"></head><body><p>"
                + message + "</p></body></html>");
    }

    private static JsonObject patient(PortalServer server, String name, String birthDate) throws IOException {
        for (JsonElement p : server.readJson("patients.json").getAsJsonArray()) {
            JsonObject patient = p.getAsJsonObject();
            if (patient.get("Fullname").getAsString().equalsIgnoreCase(name == null ? "" : name.trim())
                    && patient.get("BirthDate").getAsString().equals(birthDate)) return patient;
        }
        return null;
    }

    private static JsonObject patientById(PortalServer server, String identifier) throws IOException {
        for (JsonElement p : server.readJson("patients.json").getAsJsonArray()) {
            if (p.getAsJsonObject().get("Identifier").getAsString().equals(identifier)) return p.getAsJsonObject();
        }
        return null;
    }

    /** The user whose field (user name, own record) has this value, or null. */
    private static JsonObject user(PortalServer server, String field, String value) throws IOException {
        for (JsonElement u : server.readJson("users.json").getAsJsonArray()) {
            JsonElement v = u.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(value.trim())) return u.getAsJsonObject();
        }
        return null;
    }
}
