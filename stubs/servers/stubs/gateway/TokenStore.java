// Stand-in for the hospital gateway: the OAuth tokens it has issued (kept in memory).
package stubs.gateway;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TokenStore {
    /** Lifetime of an access token in seconds (the app treats a stored one as fresh for an hour). */
    public static final int EXPIRES_IN = 3600;

    public static final class Token {
        public final String accessToken;
        public final String refreshToken;
        public final String clientId;
        /** The users.json entry of the signed-in user; null for a guest (client_credentials) token. */
        public final JsonObject user;
        public final long issuedAtMillis;
        public final int expiresIn;

        Token(String accessToken, String refreshToken, String clientId, JsonObject user, long issuedAtMillis, int expiresIn) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.clientId = clientId;
            this.user = user;
            this.issuedAtMillis = issuedAtMillis;
            this.expiresIn = expiresIn;
        }

        public boolean isGuest() {
            return user == null;
        }

        public String username() {
            return user == null ? null : user.get("username").getAsString();
        }

        /** A string member of the user's entry (e.g. "patient", "epiId"), or null. */
        public String userField(String name) {
            return user == null || !user.has(name) || user.get(name).isJsonNull() ? null : user.get(name).getAsString();
        }

        boolean isExpired(long now) {
            return now >= issuedAtMillis + expiresIn * 1000L;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Token> byAccess = new ConcurrentHashMap<>();
    /** refresh token -> the user it was issued to */
    private final Map<String, JsonObject> refreshUsers = new ConcurrentHashMap<>();
    private final Map<String, String> refreshClients = new ConcurrentHashMap<>();

    private String newValue() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    public Token issueGuest(String clientId) {
        Token token = new Token(newValue(), null, clientId, null, System.currentTimeMillis(), EXPIRES_IN);
        byAccess.put(token.accessToken, token);
        return token;
    }

    public Token issueForUser(String clientId, JsonObject user) {
        String refresh = newValue();
        refreshUsers.put(refresh, user);
        refreshClients.put(refresh, clientId);
        return issue(clientId, user, refresh);
    }

    /**
     * New access token for the user a refresh token belongs to, or null for an unknown one. The
     * refresh token stays valid (the app keeps using the one it got at sign-in).
     */
    public Token refresh(String clientId, String refreshToken) {
        JsonObject user = refreshToken == null ? null : refreshUsers.get(refreshToken);
        if (user == null || !refreshClients.get(refreshToken).equals(clientId)) return null;
        return issue(clientId, user, refreshToken);
    }

    private Token issue(String clientId, JsonObject user, String refresh) {
        Token token = new Token(newValue(), refresh, clientId, user, System.currentTimeMillis(), EXPIRES_IN);
        byAccess.put(token.accessToken, token);
        return token;
    }

    /** The live token with this access value, or null (unknown or expired). */
    public Token find(String accessToken) {
        Token token = byAccess.get(accessToken);
        if (token == null) return null;
        if (token.isExpired(System.currentTimeMillis())) {
            byAccess.remove(accessToken);
            return null;
        }
        return token;
    }

    /** Ends a token early (e.g. a sign-out endpoint). */
    public void revoke(String accessToken) {
        byAccess.remove(accessToken);
    }
}
