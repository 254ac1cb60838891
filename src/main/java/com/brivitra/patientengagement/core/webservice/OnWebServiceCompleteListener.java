/*
 * Gets the value a successful call's response processor produced, which may be null.
 */
package com.brivitra.patientengagement.core.webservice;

public interface OnWebServiceCompleteListener<T> {
    void onWebServiceComplete(T result);
}
