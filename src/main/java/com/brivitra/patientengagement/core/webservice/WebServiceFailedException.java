package com.brivitra.patientengagement.core.webservice;

/** A failed web service call: the failure type, the HTTP status (0 when none) and the cause. */
public class WebServiceFailedException extends Exception {
    private final WebServiceExceptionType type;
    private final int statusCode;

    public WebServiceFailedException(WebServiceExceptionType type, String message) {
        this(type, 0, message, null);
    }

    public WebServiceFailedException(WebServiceExceptionType type, int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.type = type == null ? WebServiceExceptionType.WebUnknownError : type;
        this.statusCode = statusCode;
    }

    public WebServiceExceptionType getType() {
        return type;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
