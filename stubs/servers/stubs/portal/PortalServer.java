// Stand-in for the organisation's patient-portal server that the bundled portal library
// talks to (setting wp_portal_server_url, default http://127.0.0.1:18081/MyChart). A small
// JDK HTTP server on 127.0.0.1 answering from the data files in data/ and the request.
//   start:  PortalServer.start(0) / PortalServer.ensureStarted() (port 18081, once per JVM)
//   run:    java -cp <test classes>:<gson.jar> stubs.portal.PortalServer [port]
// Paths: /MyChart/<command> and /MyChart_<year>/<command> (the web-service namespaces). Endpoints
// are added by PortalRoutes classes (CoreRoutes: login, logout, organisation, patients).
// Sessions: a login returns a token; later requests send "Authorization: MyChart <token>".
package stubs.portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import stubs.StandInHttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PortalServer {
    public static final int DEFAULT_PORT = 18081;
    public static final String DEFAULT_DATA_DIR = "stubs/servers/stubs/portal/data";
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static PortalServer shared;

    private final StandInHttp http;
    private final Path dataDir;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Object> state = new ConcurrentHashMap<>();

    /** A request as the routes see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> pathParams;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;
        /** The user of the session the request's token belongs to, or null. */
        public final String username;

        Request(String method, String path, Map<String, String> pathParams, Map<String, String> query,
                Map<String, String> headers, byte[] body, String username) {
            this.method = method;
            this.path = path;
            this.pathParams = pathParams;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.username = username;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body as an object (empty when there is none). */
        public JsonObject json() {
            String text = text().trim();
            if (text.isEmpty()) return new JsonObject();
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        /** The text of the first element with this name in an XML body, or null. */
        public String xmlValue(String element) {
            String text = text();
            int start = text.indexOf("<" + element + ">");
            if (start < 0) return null;
            int end = text.indexOf("</" + element + ">", start);
            return end < 0 ? null : text.substring(start + element.length() + 2, end);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.US));
        }
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        private Response(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        private Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, Object body) {
            return new Response(status, "application/json; charset=utf-8", body instanceof String ? (String) body : GSON.toJson(body));
        }

        public static Response xml(int status, String body) {
            return new Response(status, "text/xml; charset=utf-8", body);
        }

        public static Response html(int status, String body) {
            return new Response(status, "text/html; charset=utf-8", body);
        }

        public static Response pdf(byte[] body) {
            return new Response(200, "application/pdf", body);
        }
    }

    /** A route's work; null leaves the request to the routes after it. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean needsSession;
        final Handler handler;

        Route(String method, String pattern, boolean needsSession, Handler handler) {
            this.method = method;
            this.parts = trim(pattern).split("/");
            this.needsSession = needsSession;
            this.handler = handler;
        }

        Map<String, String> match(String method, String path) {
            if (!this.method.equals(method)) return null;
            String[] actual = trim(path).split("/");
            if (actual.length != parts.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), decode(actual[i]));
                } else if (!parts[i].equalsIgnoreCase(actual[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private PortalServer(int port) throws IOException {
        this.dataDir = StandInHttp.dataDir("stubs.portal.dir", DEFAULT_DATA_DIR);
        this.http = new StandInHttp(port, "portal-stub", this::dispatch);
    }

    /** Starts a portal server on 127.0.0.1 (port 0 = any free port) with every PortalRoutes class registered. */
    public static PortalServer start(int port) {
        try {
            PortalServer server = new PortalServer(port);
            server.registerAll();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Portal stand-in cannot listen on port " + port, e);
        }
    }

    /** The portal on the default port 18081, started on first call and kept for the JVM. */
    public static synchronized PortalServer ensureStarted() {
        if (shared == null) shared = start(DEFAULT_PORT);
        return shared;
    }

    public static void main(String[] args) {
        PortalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Portal stand-in on " + server.baseUrl() + "MyChart (data " + server.dataDir + ")");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    public int port() {
        return http.port();
    }

    /** e.g. http://127.0.0.1:18081/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop();
        synchronized (PortalServer.class) {
            if (shared == this) shared = null;
        }
    }

    /** Registers an endpoint; the pattern is the path without the leading '/', with {name} parts. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
    }

    /** Registers an endpoint that answers 401 unless the request carries a session token. */
    public void authenticatedRoute(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
    }

    /** Like route, but matched before the routes registered so far (a fixed path under their {name} pattern). */
    public void routeFirst(String method, String pattern, Handler handler) {
        routes.add(0, new Route(method, pattern, false, handler));
    }

    /** Like authenticatedRoute, but matched before the routes registered so far (a fixed path under their {name} pattern). */
    public void authenticatedRouteFirst(String method, String pattern, Handler handler) {
        routes.add(0, new Route(method, pattern, true, handler));
    }

    /** Starts a session for the user; returns its token. */
    public String openSession(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, username);
        return token;
    }

    public void closeSession(String token) {
        if (token != null) sessions.remove(token);
    }

    /** Mutable state the routes keep between requests (e.g. changed data). */
    public Map<String, Object> state() {
        return state;
    }

    /** A data file as JSON. */
    public JsonElement readJson(String relative) throws IOException {
        JsonElement data = JsonParser.parseString(new String(Files.readAllBytes(dataFile(relative)), StandardCharsets.UTF_8));
        // Entries that routes added to a list file (LoginRoutes: accounts opened at registration).
        Object added = state.get("added:" + relative);
        if (added instanceof com.google.gson.JsonArray && data.isJsonArray()) data.getAsJsonArray().addAll(((com.google.gson.JsonArray) added).deepCopy());
        return data;
    }

    public Path dataFile(String relative) {
        Path file = dataDir.resolve(relative).normalize();
        if (!file.startsWith(dataDir)) throw new IllegalArgumentException("Bad data name " + relative);
        return file;
    }

    /** The token of an "Authorization: MyChart <token>" (or Bearer) header. */
    public static String tokenOf(Map<String, String> headers) {
        String auth = headers.get("authorization");
        if (auth == null) return null;
        int space = auth.indexOf(' ');
        return space < 0 ? auth.trim() : auth.substring(space + 1).trim();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            URI uri = exchange.getRequestURI();
            String method = exchange.getRequestMethod().toUpperCase(Locale.US);
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.US), v.isEmpty() ? "" : v.get(0)));
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String token = tokenOf(headers);
            String username = token == null ? null : sessions.get(token);
            response = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Map<String, String> params = route.match(method, uri.getPath());
                if (params == null) {
                    if (route.match(route.method, uri.getPath()) != null) pathKnown = true;
                    continue;
                }
                if (route.needsSession && username == null) {
                    response = Response.json(401, error("Unauthorized", "No valid session token"));
                } else {
                    response = route.handler.handle(new Request(method, uri.getPath(), params, query(uri), headers, body, username));
                    if (response == null) continue; // the route leaves this request to the routes after it
                }
                break;
            }
            if (response == null) {
                response = pathKnown ? Response.json(405, error("MethodNotAllowed", method))
                        : Response.json(404, error("NotFound", uri.getPath()));
            }
        } catch (Exception e) {
            response = Response.json(500, error("ServerError", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    public static Map<String, String> error(String code, String message) {
        Map<String, String> error = new HashMap<>();
        error.put("ErrorCode", code);
        error.put("Message", message);
        return error;
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return query;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String trim(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void registerAll() {
        StandInHttp.registerAll(PortalServer.class, PortalRoutes.class, List.of(CoreRoutes.class.getName()), r -> r.register(this));
    }
}
