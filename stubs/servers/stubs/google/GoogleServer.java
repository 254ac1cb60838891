// Stand-in for Google's OAuth token endpoint (https://www.googleapis.com/oauth2/v4/token, GoogleAuthHttp) and the
// Fitness REST API's data sources and data sets (https://www.googleapis.com/fitness/v1/users/me/dataSources/...,
// GoogleFitUtils): a small HTTP server on 127.0.0.1 answering from data/fitness.json and the request.
//   POST /oauth2/v4/token  grant_type=authorization_code (code, client_id, client_secret) -> access and refresh token
//                          grant_type=refresh_token (refresh_token, client_id, client_secret) -> access token
//   GET  /fitness/v1/users/me/dataSources                                  -> the account's data sources
//   GET  /fitness/v1/users/me/dataSources/{dataStreamId}                    -> one data source
//   GET  /fitness/v1/users/me/dataSources/{dataStreamId}/datasets/{startNs}-{endNs} -> its points in that range
// An auth code is what the phone's sign-in stand-in (PhoneGoogleSignIn in the tests) hands out: "4/" and the
// base64url of "client id|account e-mail|granted scopes"; each is taken once. Fitness calls need a bearer access
// token and, for a data source, the scope that reads it. A point's day is given in days before today, its times
// as the phone's local clock times, so the readings are always recent.
// The phone reaches it under https://www.googleapis.com through the tests' routing (PhoneGoogleApis).
//   start:  GoogleServer.ensureStarted() (any free port, once per JVM)
//   run:    java -cp <test classes>:<gson.jar> stubs.google.GoogleServer [port]
package stubs.google;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import stubs.StandInHttp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves an in-memory imitation of Google's OAuth token exchange and the Fitness data-source reads
 * through StandInHttp, with dispatch choosing the handler for each request. An authorization-code
 * exchange checks the client against fitness.json and takes each code once. It then stores a
 * refresh grant that is never checked for expiry. Each access token is a new Grant with the same
 * client, e-mail and scopes and an expiry one hour ahead. Fitness calls look the bearer token up
 * in the access map, then answer from that account in fitness.json, reread on every call, limited
 * to the grant's scopes. Tokens and used codes live only in this instance's memory, so a restart
 * or a second instance knows none of them.
 */
public final class GoogleServer {
    public static final String DEFAULT_DATA_DIR = "stubs/servers/stubs/google/data";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String DATA_SOURCES = "/fitness/v1/users/me/dataSources";
    private static final long EXPIRES_IN = 3600;

    private static GoogleServer shared;

    private final StandInHttp http;
    private final Path dataDir;
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    /** Refresh and access tokens given out, each with its grant (client, e-mail, scopes). */
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();

    private static final class Grant {
        final String client;
        final String email;
        final Set<String> scopes;
        final long expires;

        Grant(String client, String email, Set<String> scopes, long expires) {
            this.client = client;
            this.email = email;
            this.scopes = scopes;
            this.expires = expires;
        }
    }

    private GoogleServer(int port) throws IOException {
        this.dataDir = StandInHttp.dataDir("stubs.google.dir", DEFAULT_DATA_DIR);
        this.http = new StandInHttp(port, "google-stub", this::dispatch);
    }

    public static GoogleServer start(int port) {
        try {
            GoogleServer server = new GoogleServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Google stand-in cannot listen on port " + port, e);
        }
    }

    /** The JVM's one Google stand-in, started on a free port the first time. */
    public static synchronized GoogleServer ensureStarted() {
        if (shared == null) shared = start(0);
        return shared;
    }

    public int port() {
        return http.port();
    }

    public void stop() {
        http.stop();
    }

    public static void main(String[] args) {
        GoogleServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Google stand-in on http://127.0.0.1:" + server.port() + "/ (data " + server.dataDir + ")");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    private JsonObject data() throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve("fitness.json"))).getAsJsonObject();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            // Only the raw path is read, so the query parameters the Fitness API accepts are
            // ignored here. These include dataTypeName on the data source list and limit and
            // pageToken on a data set.
            String path = exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod();
            if ("POST".equals(method) && "/oauth2/v4/token".equals(path)) {
                token(exchange);
            } else if ("GET".equals(method) && path.startsWith(DATA_SOURCES)) {
                fitness(exchange, path.substring(DATA_SOURCES.length()));
            } else {
                error(exchange, 404, "NOT_FOUND", "No such endpoint: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            error(exchange, 500, "INTERNAL", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // region token endpoint

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String client = form.getOrDefault("client_id", "");
        if (!knownClient(client, form.getOrDefault("client_secret", ""))) {
            oauthError(exchange, 401, "invalid_client", "The OAuth client was not found.");
            return;
        }
        String grantType = form.getOrDefault("grant_type", "");
        if ("authorization_code".equals(grantType)) {
            String[] code = decodeCode(form.getOrDefault("code", ""));
            if (code == null || !code[0].equals(client) || account(code[1]) == null || !usedCodes.add(form.get("code"))) {
                oauthError(exchange, 400, "invalid_grant", "Malformed auth code.");
                return;
            }
            Set<String> scopes = new HashSet<>(Arrays.asList(code[2].trim().split("\\s+")));
            String refresh = "1//" + UUID.randomUUID();
            Grant grant = new Grant(client, code[1], scopes, 0);
            refreshTokens.put(refresh, grant);
            JsonObject answer = accessToken(grant);
            answer.addProperty("refresh_token", refresh);
            json(exchange, 200, answer);
        } else if ("refresh_token".equals(grantType)) {
            // Refresh tokens here are never revoked and never expire, so a refresh keeps working
            // for as long as the instance runs, unlike Google, where a refresh token can be
            // revoked.
            Grant grant = refreshTokens.get(form.getOrDefault("refresh_token", ""));
            if (grant == null || !grant.client.equals(client)) {
                oauthError(exchange, 400, "invalid_grant", "Token has been expired or revoked.");
                return;
            }
            json(exchange, 200, accessToken(grant));
        } else {
            oauthError(exchange, 400, "unsupported_grant_type", "Invalid grant_type: " + grantType);
        }
    }

    private JsonObject accessToken(Grant grant) {
        String access = "ya29." + UUID.randomUUID();
        accessTokens.put(access, new Grant(grant.client, grant.email, grant.scopes, System.currentTimeMillis() + EXPIRES_IN * 1000));
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        answer.addProperty("expires_in", EXPIRES_IN);
        answer.addProperty("scope", String.join(" ", grant.scopes));
        answer.addProperty("token_type", "Bearer");
        return answer;
    }

    private boolean knownClient(String id, String secret) throws IOException {
        for (JsonElement c : data().getAsJsonArray("clients")) {
            JsonObject client = c.getAsJsonObject();
            if (client.get("clientId").getAsString().equals(id) && client.get("clientSecret").getAsString().equals(secret)) return true;
        }
        return false;
    }

    /** client id, e-mail and scopes of an auth code, or null when it is not one. */
    private static String[] decodeCode(String code) {
        if (!code.startsWith("4/")) return null;
        try {
            String[] parts = new String(Base64.getUrlDecoder().decode(code.substring(2)), StandardCharsets.UTF_8).split("\\|", -1);
            return parts.length == 3 ? parts : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // endregion

    // region fitness

    private void fitness(HttpExchange exchange, String rest) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Grant grant = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7).trim()) : null;
        if (grant == null || grant.expires < System.currentTimeMillis()) {
            error(exchange, 401, "UNAUTHENTICATED", "Request had invalid authentication credentials.");
            return;
        }
        JsonObject account = account(grant.email);
        String[] parts = rest.isEmpty() ? new String[0] : rest.substring(1).split("/");
        if (parts.length == 0) {
            JsonArray sources = new JsonArray();
            for (JsonElement s : account.getAsJsonArray("dataSources")) {
                if (grant.scopes.contains(s.getAsJsonObject().get("scope").getAsString())) sources.add(source(s.getAsJsonObject()));
            }
            JsonObject answer = new JsonObject();
            answer.add("dataSource", sources);
            json(exchange, 200, answer);
            return;
        }
        String streamId = URLDecoder.decode(parts[0], StandardCharsets.UTF_8);
        JsonObject source = null;
        for (JsonElement s : account.getAsJsonArray("dataSources")) {
            if (s.getAsJsonObject().get("dataStreamId").getAsString().equals(streamId)) source = s.getAsJsonObject();
        }
        if (source == null) {
            error(exchange, 404, "NOT_FOUND", "DataSourceId not found: " + streamId);
        } else if (!grant.scopes.contains(source.get("scope").getAsString())) {
            error(exchange, 403, "PERMISSION_DENIED", "No permission to read data for this data source.");
        } else if (parts.length == 1) {
            json(exchange, 200, source(source));
        } else if (parts.length == 3 && "datasets".equals(parts[1]) && parts[2].matches("\\d+-\\d+")) {
            String[] range = parts[2].split("-");
            json(exchange, 200, dataset(source, Long.parseLong(range[0]), Long.parseLong(range[1])));
        } else {
            error(exchange, 400, "INVALID_ARGUMENT", "Invalid dataset id.");
        }
    }

    private static JsonObject source(JsonObject s) {
        JsonObject answer = new JsonObject();
        answer.addProperty("dataStreamId", s.get("dataStreamId").getAsString());
        answer.addProperty("type", "derived");
        JsonObject type = new JsonObject();
        type.addProperty("name", s.get("dataType").getAsString());
        JsonObject field = new JsonObject();
        field.addProperty("name", s.get("field").getAsString());
        field.addProperty("format", s.get("format").getAsString());
        JsonArray fields = new JsonArray();
        fields.add(field);
        type.add("field", fields);
        answer.add("dataType", type);
        return answer;
    }

    /** The source's points whose time lies in [start, end] (nanoseconds since the epoch), oldest first. */
    private static JsonObject dataset(JsonObject source, long startNs, long endNs) {
        boolean integer = "integer".equals(source.get("format").getAsString());
        JsonArray points = new JsonArray();
        for (JsonElement p : source.getAsJsonArray("points")) {
            JsonObject point = p.getAsJsonObject();
            LocalDate day = LocalDate.now().minusDays(point.get("daysAgo").getAsLong());
            long from = nanos(day, point.get("start").getAsString());
            long to = nanos(day, point.get("end").getAsString());
            if (to < startNs || from > endNs) continue;
            JsonObject value = new JsonObject();
            if (integer) value.addProperty("intVal", point.get("value").getAsLong());
            else value.addProperty("fpVal", point.get("value").getAsDouble());
            value.add("mapVal", new JsonArray());
            JsonArray values = new JsonArray();
            values.add(value);
            JsonObject answer = new JsonObject();
            answer.addProperty("startTimeNanos", String.valueOf(from));
            answer.addProperty("endTimeNanos", String.valueOf(to));
            answer.addProperty("dataTypeName", source.get("dataType").getAsString());
            answer.addProperty("originDataSourceId", source.get("origin").getAsString());
            answer.add("value", values);
            points.add(answer);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("minStartTimeNs", String.valueOf(startNs));
        answer.addProperty("maxEndTimeNs", String.valueOf(endNs));
        answer.addProperty("dataSourceId", source.get("dataStreamId").getAsString());
        // All matching points go into this one answer with no nextPageToken, unlike the Fitness
        // API, which can split a data set into pages.
        answer.add("point", points);
        return answer;
    }

    private static long nanos(LocalDate day, String time) {
        return day.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() * 1_000_000L;
    }

    private JsonObject account(String email) throws IOException {
        for (JsonElement a : data().getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return a.getAsJsonObject();
        }
        return null;
    }

    // endregion

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void oauthError(HttpExchange exchange, int status, String error, String description) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_description", description);
        json(exchange, status, answer);
    }

    private static void error(HttpExchange exchange, int status, String reason, String message) throws IOException {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", status);
        inner.addProperty("message", message);
        inner.addProperty("status", reason);
        JsonObject answer = new JsonObject();
        answer.add("error", inner);
        json(exchange, status, answer);
    }

    private static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
