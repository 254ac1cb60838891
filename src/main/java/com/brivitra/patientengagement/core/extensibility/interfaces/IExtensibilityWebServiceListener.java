package com.brivitra.patientengagement.core.extensibility.interfaces;

import com.brivitra.patientengagement.core.extensibility.models.GetExtensibleLinkResponse;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Told the outcome of resolving an extensible link (a feature the organization configured to open
 * a web page or another app).
 */
public interface IExtensibilityWebServiceListener {

    void onWebServiceComplete(GetExtensibleLinkResponse response);

    void onWebServiceError(WebServiceFailedException exception);
}
