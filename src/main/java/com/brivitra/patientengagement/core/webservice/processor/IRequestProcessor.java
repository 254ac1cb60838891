package com.brivitra.patientengagement.core.webservice.processor;

import java.util.Map;

import okhttp3.Request;

/** Turns a call's URL, headers and parameters into an HTTP request. */
public interface IRequestProcessor {
    Request buildRequest(String url, Map<String, String> headers, Map<String, Object> parameters);
}
