package com.brivitra.patientengagement.core.webservice.annotation;

/** How a response body is read: JSON into a class, or the raw bytes. */
public enum ResponseFormat {
    JSON,
    Raw
}
