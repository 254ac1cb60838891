package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/** One encounter (visit) of a patient that a screen or web session can be scoped to. */
public interface IPEEncounter {

    /** The encounter's id within the organisation (e.g. its contact serial number). */
    String getIdentifier();

    /** The encounter's id across organisations, or null. */
    String getUniversalIdentifier();

    /** The encounter's own service address of this kind, or null to use the patient's. */
    String getWebServiceUrl(UrlType urlType);
}
