package epic.mychart.android.library.api.classes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the façade's JSON requests to the organisation's portal server and hands the answer back
 * on the main thread. The server address is the setting wp_portal_server_url (a device may
 * override it with "ServerUrl" in the preferences "epic.mychart.portal"); requests after login
 * carry the session's token ("Authorization: MyChart <token>").
 */
public final class PortalClient {
    public static final String PREFERENCES = "epic.mychart.portal";
    public static final String KEY_SERVER_URL = "ServerUrl";
    /** The organisation (website) name sent with every request. */
    public static final String WEBSITE_NAME = "MyChart";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static volatile String token;

    public interface Callback {
        void onResponse(int httpCode, JSONObject body);

        void onFailure(IOException error);
    }

    private PortalClient() {
    }

    public static String getServerUrl(Context context) {
        String url = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_SERVER_URL, null);
        if (url == null || url.trim().isEmpty()) {
            url = context.getString(epic.mychart.android.library.R.string.wp_portal_server_url);
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    static void setToken(String sessionToken) {
        token = sessionToken;
    }

    static String getToken() {
        return token;
    }

    /**
     * POSTs [body] to <server>/<path>; the callback runs on the main thread. A non-JSON answer
     * counts as an empty object.
     */
    public static void post(Context context, String path, JSONObject body, Callback callback) {
        final String url = getServerUrl(context) + "/" + path;
        final Handler main = new Handler(Looper.getMainLooper());
        final String sessionToken = token;
        EXECUTOR.execute(() -> {
            Request.Builder request = new Request.Builder()
                    .url(url)
                    .header("X-Epic-WebsiteName", WEBSITE_NAME)
                    .post(RequestBody.create(body.toString(), JSON));
            if (sessionToken != null) {
                request.header("Authorization", "MyChart " + sessionToken);
            }
            try (Response response = HTTP.newCall(request.build()).execute()) {
                String text = response.body() != null ? response.body().string() : "";
                JSONObject json;
                try {
                    json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                } catch (JSONException e) {
                    json = new JSONObject();
                }
                final int code = response.code();
                final JSONObject answer = json;
                main.post(() -> callback.onResponse(code, answer));
            } catch (IOException e) {
                main.post(() -> callback.onFailure(e));
            }
        });
    }
}
