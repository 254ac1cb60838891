// Stand-in for the hospital gateway (https://gateway.example in ApiClient): a small HTTP server
// on 127.0.0.1 that answers the app's endpoints from the data files in data/ and the request.
// Endpoints are added by Routes classes (see Routes); this file only routes, reads data and runs.
//   start:  GatewayServer.start(0) / GatewayServer.ensureStarted() (port 18080, once per JVM)
//   run:    java -cp <test classes>:<gson.jar> stubs.gateway.GatewayServer [port]
package stubs.gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import stubs.StandInHttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class GatewayServer {
    /** The app's default gateway setting is http://127.0.0.1:18080/. */
    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_DATA_DIR = "stubs/servers/stubs/gateway/data";
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static GatewayServer shared;

    private final StandInHttp http;
    private final Path dataDir;
    private final TokenStore tokens = new TokenStore();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Object> state = new ConcurrentHashMap<>();
    private final boolean log = Boolean.getBoolean("stubs.gateway.log");

    private static final class Route {
        final String method;
        final String pattern;
        final String[] segments;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.segments = split(pattern);
            this.handler = handler;
            int n = 0;
            for (String s : segments) if (!isParam(s)) n++;
            this.literals = n;
        }

        /** Path params when the path matches (literal segments ignore case), else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                if (isParam(segments[i])) params.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                else if (!segments[i].equalsIgnoreCase(path[i])) return null;
            }
            return params;
        }
    }

    private GatewayServer(int port) throws IOException {
        this.dataDir = StandInHttp.dataDir("stubs.dir", DEFAULT_DATA_DIR);
        this.http = new StandInHttp(port, "gateway-stub", this::dispatch);
    }

    /** Starts a gateway on 127.0.0.1 (port 0 = any free port) with every Routes class registered. */
    public static GatewayServer start(int port) {
        try {
            GatewayServer server = new GatewayServer(port);
            server.registerAll();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Gateway stand-in cannot listen on port " + port, e);
        }
    }

    /** The gateway on the app's default port 18080, started on first call and kept for the JVM. */
    public static synchronized GatewayServer ensureStarted() {
        if (shared == null) shared = start(DEFAULT_PORT);
        return shared;
    }

    public int port() {
        return http.port();
    }

    /** e.g. http://127.0.0.1:18080/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop();
        synchronized (GatewayServer.class) {
            if (shared == this) shared = null;
        }
    }

    public TokenStore tokens() {
        return tokens;
    }

    /**
     * Adds an endpoint. pattern is a path like "/v1/api/zip/{zip}"; {name} segments are read with
     * Request.param(name). A leading slash is optional, literal segments match ignoring case, and
     * when two patterns match, the one with more literal segments wins.
     */
    public synchronized GatewayServer route(String method, String pattern, Handler handler) {
        Route route = new Route(method.toUpperCase(Locale.ROOT), pattern, handler);
        for (Route r : routes) {
            if (r.method.equals(route.method) && String.join("/", r.segments).equalsIgnoreCase(String.join("/", route.segments))) {
                throw new IllegalStateException("Gateway route registered twice: " + method + " " + pattern);
            }
        }
        routes.add(route);
        return this;
    }

    public GatewayServer get(String pattern, Handler handler) {
        return route("GET", pattern, handler);
    }

    public GatewayServer post(String pattern, Handler handler) {
        return route("POST", pattern, handler);
    }

    public GatewayServer register(Routes group) {
        group.register(this);
        return this;
    }

    /** Mutable in-memory state shared by route groups of this server (e.g. booked slots). */
    @SuppressWarnings("unchecked")
    public <T> T state(String key, Supplier<T> initial) {
        return (T) state.computeIfAbsent(key, k -> initial.get());
    }

    // ---- data files ----

    public Path dataDir() {
        return dataDir;
    }

    /** A file under the data directory; relative names only, no "..". */
    public Path dataFile(String relative) {
        Path file = dataDir.resolve(relative).normalize();
        if (!file.startsWith(dataDir)) throw HttpError.badRequest("Bad data name");
        return file;
    }

    public boolean hasData(String relative) {
        return Files.isRegularFile(dataFile(relative));
    }

    public String readText(String relative) {
        Path file = dataFile(relative);
        try {
            return Files.readString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Gateway stand-in data missing: " + file, e);
        }
    }

    public JsonElement readJson(String relative) {
        return JsonParser.parseString(readText(relative));
    }

    public <T> T readJson(String relative, Class<T> type) {
        return GSON.fromJson(readText(relative), type);
    }

    // ---- dispatch ----

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = exchange.getRequestURI().getRawPath();
        try {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String[] path = split(rawPath);
            Route found = null;
            Map<String, String> params = null;
            boolean pathKnown = false;
            synchronized (this) {
                for (Route r : routes) {
                    Map<String, String> m = r.match(path);
                    if (m == null) continue;
                    pathKnown = true;
                    if (r.method.equals(method) && (found == null || r.literals > found.literals)) {
                        found = r;
                        params = m;
                    }
                }
            }
            if (found == null) {
                response = pathKnown ? Response.detail(405, "Method " + method + " not allowed on " + rawPath)
                        : Response.detail(404, "No gateway endpoint " + method + " " + rawPath);
            } else {
                Request request = new Request(this, method, "/" + String.join("/", path),
                        exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body, params);
                response = found.handler.handle(request);
                if (response == null) response = Response.empty(204);
            }
        } catch (HttpError e) {
            response = e.response;
        } catch (Exception e) {
            response = Response.error(500, "SERVER-ERROR", String.valueOf(e));
        }
        if (log) System.err.println("[gateway] " + method + " " + exchange.getRequestURI() + " -> " + response.status);
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean noBody = response.status == 204 || response.status == 304 || method.equals("HEAD");
        exchange.sendResponseHeaders(response.status, noBody ? -1 : response.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    /** Decoded, trimmed, non-empty path segments. */
    static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            String seg = isParam(s) ? s : Request.decode(s.replace("+", "%2B")).trim();
            if (!seg.isEmpty()) out.add(seg);
        }
        return out.toArray(new String[0]);
    }

    private static boolean isParam(String segment) {
        return segment.length() > 2 && segment.startsWith("{") && segment.endsWith("}");
    }

    // ---- route discovery ----

    private void registerAll() {
        StandInHttp.registerAll(GatewayServer.class, Routes.class,
                List.of(TokenRoutes.class.getName(), StartupRoutes.class.getName()), this::register);
    }

    /** Runs the gateway in the foreground: java ... stubs.gateway.GatewayServer [port] */
    public static void main(String[] args) throws InterruptedException {
        GatewayServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Gateway stand-in listening on " + server.baseUrl() + " (data " + server.dataDir() + ")");
        Thread.currentThread().join();
    }
}
