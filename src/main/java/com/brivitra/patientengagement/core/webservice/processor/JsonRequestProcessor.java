/*
 * Builds a POST that carries every parameter in one JSON object, with the headers added in map
 * order.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.utilities.GsonUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Sends the parameters as one JSON object in a POST body. */
public class JsonRequestProcessor implements IRequestProcessor {
    /**
     * Parsed once and shared; its charset makes the string body encode as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Request buildRequest(String url, Map<String, String> headers, Map<String, Object> parameters) {
        // An unparseable URL throws IllegalArgumentException here, which WebService reports as
        // WebUnknownError.
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // Every call sends a body, even when no parameters were added.
        String body = GsonUtil.getGson().toJson(parameters);
        return builder.post(RequestBody.create(body, JSON)).build();
    }
}
