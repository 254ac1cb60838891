package com.brivitra.patientengagement.core.webservice;

/** Why a web service call failed. */
public enum WebServiceExceptionType {
    NoNetworkConnectionError,
    TooManyRequestsError,
    UnauthorizedError,
    ServerError,
    ParseError,
    WebUnknownError;

    /** The failure type an HTTP status code stands for. */
    public static WebServiceExceptionType fromStatusCode(int statusCode) {
        if (statusCode == 429) {
            return TooManyRequestsError;
        }
        if (statusCode == 401 || statusCode == 403) {
            return UnauthorizedError;
        }
        if (statusCode >= 500) {
            return ServerError;
        }
        return WebUnknownError;
    }
}
