// Stand-in for the hospital gateway: the OAuth 2 token endpoint (TokenApi, TokenRepository).
// POST /v1/oauth/token, form-encoded. Grants: client_credentials (guest token), password
// (username/password from data/users.json; the grant takes the user's portal credentials, so a
// password changed on the portal is asked of the portal stand-in, POST <portal>/MyChart/authenticate,
// portal URL from -Dportal.url as in LoginRoutes) and refresh (grant_type refresh_token, or password
// with a refresh_token and no username, which is what TokenRepository.refreshAccessToken sends).
// Clients are checked against data/clients.json.
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TokenRoutes implements Routes {

    @Override
    public void register(GatewayServer server) {
        server.post("/v1/oauth/token", this::token);
    }

    private Response token(Request request) {
        Map<String, String> form = request.form();
        String grant = form.get("grant_type");
        if (grant == null || grant.isEmpty()) return oauthError(400, "invalid_request", "grant_type is required");

        String clientId = form.get("client_id");
        if (!clientKnown(request.server, clientId, form.get("client_secret"))) {
            return oauthError(401, "invalid_client", "Unknown client or wrong client secret");
        }

        TokenStore tokens = request.server.tokens();
        switch (grant) {
            case "client_credentials":
                return Response.json(body(tokens.issueGuest(clientId)));
            case "password": {
                String username = form.get("username");
                if ((username == null || username.isEmpty()) && form.containsKey("refresh_token")) {
                    return refresh(tokens, clientId, form.get("refresh_token"));
                }
                String password = form.get("password");
                if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                    return oauthError(400, "invalid_request", "username and password are required");
                }
                JsonObject user = findUser(request.server, username);
                if (user == null || !(user.get("password").getAsString().equals(password) || portalAccepts(username, password))) {
                    return oauthError(400, "invalid_grant", "The user name or password is incorrect.");
                }
                if (user.has("locked") && user.get("locked").getAsBoolean()) {
                    return oauthError(400, "invalid_grant", "This account is locked.");
                }
                return Response.json(body(tokens.issueForUser(clientId, user)));
            }
            case "refresh_token":
                return refresh(tokens, clientId, form.get("refresh_token"));
            default:
                return oauthError(400, "unsupported_grant_type", "Grant type " + grant + " is not supported");
        }
    }

    private static Response refresh(TokenStore tokens, String clientId, String refreshToken) {
        if (refreshToken == null || refreshToken.isEmpty()) {
            return oauthError(400, "invalid_request", "refresh_token is required");
        }
        TokenStore.Token token = tokens.refresh(clientId, refreshToken);
        if (token == null) return oauthError(400, "invalid_grant", "The refresh token is invalid or was revoked.");
        return Response.json(body(token));
    }

    /** Whether the portal logs this user in with this password (false when it cannot be reached). */
    private static boolean portalAccepts(String username, String password) {
        JsonObject login = new JsonObject();
        login.addProperty("Username", username);
        login.addProperty("Password", password);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("portal.url", "http://127.0.0.1:18081") + "/MyChart/authenticate").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(login.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) return false;
            try (InputStream in = c.getInputStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                return answer.has("LoginStatus") && "Success".equals(answer.get("LoginStatus").getAsString());
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static boolean clientKnown(GatewayServer server, String clientId, String secret) {
        if (clientId == null) return false;
        for (JsonElement e : server.readJson("clients.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("client_id").getAsString().equals(clientId)) {
                return c.get("client_secret").getAsString().equals(secret);
            }
        }
        return false;
    }

    /** The users.json entry (or account opened by LoginRoutes) with this user name (ignoring case, as the portal does), or null. */
    static JsonObject findUser(GatewayServer server, String username) {
        for (JsonElement e : server.readJson("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("username").getAsString().equalsIgnoreCase(username.trim())) return u;
        }
        return LoginRoutes.registeredUsers(server).get(username.trim().toLowerCase());
    }

    /**
     * Token answer. Guest: access_token, token_type, expires_in (GuestAccessTokenEntity). User:
     * also refresh_token and the patient fields of GrantPasswordEntity / domain GrantPassword.
     */
    static JsonObject body(TokenStore.Token token) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token.accessToken);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", token.expiresIn);
        if (token.isGuest()) return o;
        JsonObject u = token.user;
        o.addProperty("refresh_token", token.refreshToken);
        o.addProperty("patient", token.userField("patient"));
        o.addProperty("epi_id", token.userField("epiId"));
        o.addProperty("web_account_id", token.userField("webAccountId"));
        o.addProperty("name", token.userField("name"));
        o.addProperty("is_non_patient", u.has("isNonPatient") && u.get("isNonPatient").getAsBoolean());
        JsonObject ids = new JsonObject();
        JsonObject proxy = u.has("proxy") ? u.getAsJsonObject("proxy") : new JsonObject();
        ids.add("fhir", proxy.has("fhir") ? proxy.get("fhir") : new JsonArray());
        ids.add("epi", proxy.has("epi") ? proxy.get("epi") : new JsonArray());
        JsonObject list = new JsonObject();
        list.add("patient_ids", ids);
        o.add("proxy_access_list", list);
        return o;
    }

    /**
     * OAuth error ({"error","error_description"}) plus "detail", so ApiErrorMapper, which looks for
     * {"error":{...}} and then "detail", shows the description.
     */
    static Response oauthError(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        o.addProperty("detail", description);
        return Response.json(status, o).header("Cache-Control", "no-store");
    }
}
