/*
 * Gets a failed call's exception, which carries its type and HTTP status.
 */
package com.brivitra.patientengagement.core.webservice;

public interface OnWebServiceErrorListener {
    void onWebServiceError(WebServiceFailedException exception);
}
