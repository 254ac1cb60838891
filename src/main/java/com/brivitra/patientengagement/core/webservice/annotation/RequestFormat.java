package com.brivitra.patientengagement.core.webservice.annotation;

/** How a request's parameters are sent: as a JSON body (POST) or in the query string (GET). */
public enum RequestFormat {
    JSON,
    Get
}
