// Stand-in for the hospital gateway: one incoming request with its path parameters, query,
// headers, body and the token it carries.
package stubs.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Request {
    public final GatewayServer server;
    public final String method;
    public final String path;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> query;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final byte[] body;
    private Map<String, String> form;

    Request(GatewayServer server, String method, String path, String rawQuery,
            Map<String, List<String>> headers, byte[] body, Map<String, String> pathParams) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.query = parsePairs(rawQuery);
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) this.headers.put(e.getKey(), e.getValue().get(0));
        }
        this.body = body;
        this.pathParams = pathParams;
    }

    /** Value of a {name} segment of the route pattern. */
    public String param(String name) {
        return pathParams.get(name);
    }

    /** First value of a query parameter, or null. */
    public String query(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public List<String> queryAll(String name) {
        List<String> values = query.get(name);
        return values == null ? Collections.emptyList() : values;
    }

    public Map<String, List<String>> queryMap() {
        return Collections.unmodifiableMap(query);
    }

    public String header(String name) {
        return headers.get(name);
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Form fields of an application/x-www-form-urlencoded body (first value of each). */
    public Map<String, String> form() {
        if (form == null) {
            form = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : parsePairs(body()).entrySet()) {
                form.put(e.getKey(), e.getValue().get(0));
            }
        }
        return form;
    }

    /** Body parsed as JSON; 400 when it is not JSON. */
    public JsonElement json() {
        try {
            return JsonParser.parseString(body());
        } catch (RuntimeException e) {
            throw HttpError.badRequest("Request body is not valid JSON");
        }
    }

    public <T> T json(Class<T> type) {
        return GatewayServer.GSON.fromJson(json(), type);
    }

    /** The token after "Bearer" in the Authorization header, or null. */
    public String bearer() {
        String value = header("Authorization");
        if (value == null || !value.regionMatches(true, 0, "Bearer", 0, 6)) return null;
        String token = value.substring(6).trim();
        return token.isEmpty() ? null : token;
    }

    /** The live token this request carries, or null when it carries none or an unknown/expired one. */
    public TokenStore.Token token() {
        String bearer = bearer();
        return bearer == null ? null : server.tokens().find(bearer);
    }

    /** Guest or user token; 401 otherwise. */
    public TokenStore.Token requireToken() {
        TokenStore.Token token = token();
        if (token == null) {
            throw new HttpError(Response.error(401, "UNAUTHORIZED",
                    bearer() == null ? "Missing bearer token" : "Invalid or expired access token")
                    .header("WWW-Authenticate", "Bearer"));
        }
        return token;
    }

    /** A signed-in user's token; 401 without a token, 403 with a guest token. */
    public TokenStore.Token requireUser() {
        TokenStore.Token token = requireToken();
        if (token.isGuest()) {
            throw HttpError.of(403, "INVALID-USER", "Could not find the user record from the header");
        }
        return token;
    }

    static Map<String, List<String>> parsePairs(String raw) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            result.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return result;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
