/*
 * Builds a GET whose parameters are appended to the URL's query, each value turned into text.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** Sends the parameters in the query string of a GET. */
public class GetRequestProcessor implements IRequestProcessor {

    @Override
    public Request buildRequest(String url, Map<String, String> headers, Map<String, Object> parameters) {
        // OkHttp throws IllegalArgumentException for a URL it cannot parse, which WebService turns
        // into WebUnknownError.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
            // addQueryParameter percent-encodes the pair; a null value becomes the text "null", as
            // in ?id=null.
            urlBuilder.addQueryParameter(parameter.getKey(), String.valueOf(parameter.getValue()));
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
