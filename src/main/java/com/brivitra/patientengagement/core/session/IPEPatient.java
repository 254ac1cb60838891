package com.brivitra.patientengagement.core.session;

/** A person whose record can be opened in the session. */
public interface IPEPatient extends IPEPerson {
}
