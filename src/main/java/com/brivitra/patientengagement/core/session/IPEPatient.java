package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;

/** A person whose record can be opened in the session. */
public interface IPEPatient extends IPEPerson {

    /** How far the patient's features have loaded after login; null before loading starts. */
    IAuthenticationComponentAPI.FeatureLoadStatus getFeatureLoadStatus();
}
