package epic.mychart.android.library.utilities;

import com.brivitra.patientengagement.core.okhttp.OkHttpClientSingleton;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;

import epic.mychart.android.library.customobjects.ServiceError;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends a plain request on the calling thread (never the main thread) and records its outcome in
 * its logger: the HTTP status and body, or the exception. One connector may be reused; each
 * request replaces the previous outcome.
 */
public class WebServiceConnector {

    private static final int DEFAULT_TIMEOUT_SECONDS = 30;
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final String method;
    private final ServiceError logger = new ServiceError();

    /**
     * @param method the HTTP method of requests without a body ("GET" or "POST")
     */
    public WebServiceConnector(String method) {
        this.method = method == null ? "GET" : method;
    }

    /** The outcome of the last request. */
    public ServiceError getLogger() {
        return logger;
    }

    /**
     * POSTs the body (empty when null) to the URL with the given headers.
     */
    public void postWithHeaders(String url, String body, Map<String, String> headers) {
        Request.Builder request;
        try {
            request = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            logger.reset();
            logger.setException(e);
            return;
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    request.header(header.getKey(), header.getValue());
                }
            }
        }
        request.post(RequestBody.create(body == null ? "" : body, TEXT));
        execute(request, OkHttpClientSingleton.getClient());
    }

    /**
     * Requests the URL with this connector's method and the default timeout.
     */
    public void connectWithDefaultTimeout(URL url, boolean followRedirects) {
        OkHttpClient client = OkHttpClientSingleton.getClient().newBuilder()
                .callTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .followRedirects(followRedirects)
                .followSslRedirects(followRedirects)
                .build();
        Request.Builder request = new Request.Builder().url(url);
        if ("POST".equalsIgnoreCase(method)) {
            request.post(RequestBody.create("", TEXT));
        }
        execute(request, client);
    }

    private void execute(Request.Builder request, OkHttpClient client) {
        logger.reset();
        request.header("User-Agent", UserAgentProvider.getInstance().getUserAgentString());
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            logger.setResult(response.code(), body == null ? "" : body.string());
        } catch (IOException e) {
            logger.setException(e);
        }
    }
}
