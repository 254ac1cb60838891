/*
 * Performs one HTTP call built from what the setters collected. call() builds the request through
 * the request processor and executes it with the client from OkHttpClientSingleton. Instead of
 * throwing, it returns either a Result wrapper or a WebServiceFailedException. run() hands that
 * outcome to the matching listener, either on the calling thread or from a pool thread back on the
 * main looper. runSynchronously() throws the failure or returns the value.
 */
package com.brivitra.patientengagement.core.webservice;

import android.os.Handler;
import android.os.Looper;

import com.brivitra.patientengagement.core.okhttp.OkHttpClientSingleton;
import com.brivitra.patientengagement.core.webservice.processor.IRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.IResponseProcessor;
import com.brivitra.patientengagement.core.webservice.processor.JsonRequestProcessor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP call to the organisation's server: the request processor builds it from the URL,
 * headers and parameters, the response processor reads the body, and the listeners get the result
 * or a {@link WebServiceFailedException} on the main thread.
 */
public class WebService<T> implements IWebService<T> {
    /**
     * Because the queue is unbounded, the pool stays at its four core threads and further calls
     * wait in the queue.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(4, 8, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    private final boolean runOnCallingThread;
    /**
     * Kept in insertion order, so headers reach the request in the order added; a repeated name
     * replaces the earlier value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> parameters = new LinkedHashMap<>();
    private String url;
    private IRequestProcessor requestProcessor = new JsonRequestProcessor();
    private IResponseProcessor<T> responseProcessor;
    private OnWebServiceCompleteListener<T> completeListener;
    private OnWebServiceErrorListener errorListener;

    /** @param runOnCallingThread true runs the call and its listeners on the caller's thread */
    public WebService(boolean runOnCallingThread) {
        this.runOnCallingThread = runOnCallingThread;
    }

    public static Executor getCustomThreadPoolExecutor() {
        return EXECUTOR;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUserAgent(String userAgent) {
        addHeader("User-Agent", userAgent);
    }

    @Override
    public String getUserAgent() {
        return headers.get("User-Agent");
    }

    @Override
    public void setAuthorization(String authorization) {
        addHeader("Authorization", authorization);
    }

    @Override
    public WebService<T> addHeader(String name, String value) {
        // Null values are skipped, so a null user agent or authorization leaves any earlier value
        // in place.
        if (value != null) {
            headers.put(name, value);
        }
        return this;
    }

    @Override
    public WebService<T> addParameter(String name, Object value) {
        // Null values are kept; the request processor decides how they are sent.
        parameters.put(name, value);
        return this;
    }

    @Override
    public WebService<T> setRequestProcessor(IRequestProcessor requestProcessor) {
        this.requestProcessor = requestProcessor;
        return this;
    }

    @Override
    public WebService<T> setResponseProcessor(IResponseProcessor<T> responseProcessor) {
        this.responseProcessor = responseProcessor;
        return this;
    }

    @Override
    public WebService<T> setCompleteListener(OnWebServiceCompleteListener<T> listener) {
        this.completeListener = listener;
        return this;
    }

    @Override
    public WebService<T> setErrorListener(OnWebServiceErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    @Override
    public void run() {
        if (runOnCallingThread) {
            deliver(call());
            return;
        }
        // The Handler is made before the pool task runs and posts the outcome to the main thread,
        // whichever pool thread finished the call.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Object outcome = call();
            main.post(() -> deliver(outcome));
        });
    }

    /** Runs the call on this thread and returns the result; failures are thrown. */
    public T runSynchronously() throws WebServiceFailedException {
        Object outcome = call();
        if (outcome instanceof WebServiceFailedException) {
            throw (WebServiceFailedException) outcome;
        }
        return castResult(outcome);
    }

    @SuppressWarnings("unchecked")
    private T castResult(Object outcome) {
        // Successes are wrapped in Result, so an outcome stays a success even when its value is
        // null or is itself an exception.
        return outcome instanceof Result ? ((Result<T>) outcome).value : null;
    }

    private void deliver(Object outcome) {
        if (outcome instanceof WebServiceFailedException) {
            if (errorListener != null) {
                errorListener.onWebServiceError((WebServiceFailedException) outcome);
            }
        } else if (completeListener != null) {
            completeListener.onWebServiceComplete(castResult(outcome));
        }
    }

    private Object call() {
        // Checked first, so a missing URL fails with WebUnknownError and status 0 before the
        // processor or network is touched.
        if (url == null) {
            return new WebServiceFailedException(WebServiceExceptionType.WebUnknownError, "No URL set");
        }
        Request request;
        try {
            request = requestProcessor.buildRequest(url, headers, parameters);
        } catch (IllegalArgumentException e) {
            return new WebServiceFailedException(WebServiceExceptionType.WebUnknownError, 0, e.getMessage(), e);
        }
        // try-with-resources closes the response on every path, including the early returns.
        try (Response response = OkHttpClientSingleton.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // The status maps through fromStatusCode: 503 gives ServerError, 401 gives
                // UnauthorizedError and 404 gives WebUnknownError.
                return new WebServiceFailedException(WebServiceExceptionType.fromStatusCode(response.code()),
                        response.code(), "HTTP " + response.code() + " from " + url, null);
            }
            ResponseBody body = response.body();
            // A missing body is read as zero bytes, so processors get a non-null array.
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            try {
                // Without a response processor the call succeeds with a null value.
                T value = responseProcessor == null ? null : responseProcessor.processResponse(bytes);
                return new Result<>(value);
            } catch (Exception e) {
                // Parse failures keep the HTTP status, such as 200, whereas network failures carry
                // 0.
                return new WebServiceFailedException(WebServiceExceptionType.ParseError, response.code(), e.getMessage(), e);
            }
        } catch (IOException e) {
            // Also covers I/O errors while reading the body, since body.bytes() runs inside this
            // try.
            return new WebServiceFailedException(WebServiceExceptionType.NoNetworkConnectionError, 0, e.getMessage(), e);
        }
    }

    private static final class Result<T> {
        final T value;

        Result(T value) {
            this.value = value;
        }
    }
}
