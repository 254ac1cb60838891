package com.brivitra.patientengagement.core.session;

/** A patient context narrowed to one encounter (visit). */
public interface EncounterContext extends PatientContext {

    /** The encounter's id, e.g. its contact serial number. */
    String getEncounter();
}
