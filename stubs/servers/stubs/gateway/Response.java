// Stand-in for the hospital gateway: an HTTP answer (status, headers, body).
package stubs.gateway;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Response {
    public static final String JSON = "application/json; charset=utf-8";

    public final int status;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.body = body == null ? new byte[0] : body;
        if (contentType != null) headers.put("Content-Type", contentType);
    }

    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** 200 with the object written by Gson (a JsonElement or String of JSON is written as is). */
    public static Response json(Object value) {
        return json(200, value);
    }

    public static Response json(int status, Object value) {
        String text = value instanceof String ? (String) value : GatewayServer.GSON.toJson(value);
        return new Response(status, JSON, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(int status, String contentType, String text) {
        return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** No body, e.g. for the endpoints the app reads as a Completable. */
    public static Response empty(int status) {
        return new Response(status, null, null);
    }

    /** {"error":{"code":..,"message":..}} */
    public static Response error(int status, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", error);
        return json(status, root);
    }

    /** {"detail":..}, the other error shape ApiErrorMapper reads. */
    public static Response detail(int status, String message) {
        JsonObject root = new JsonObject();
        root.addProperty("detail", message);
        return json(status, root);
    }
}
