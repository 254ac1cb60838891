package com.brivitra.patientengagement.core.component;

/** The outcome of asking whether a feature may be opened for a person. */
public enum ComponentAccessResult {
    ACCESS_ALLOWED,
    NOT_AUTHENTICATED,
    MISSING_SECURITY,
    MISSING_SERVER_UPDATE,
    UNKNOWN_ERROR
}
