package com.brivitra.patientengagement.core.session;

/** A patient context narrowed to one encounter (visit). */
public interface EncounterContext extends PatientContext {

    IPEEncounter getEncounter();

    /** Whether the other context is for the same encounter of the same patient. */
    default boolean isSameEncounter(EncounterContext other) {
        if (other == null || !isSamePatient(other) || getEncounter() == null || other.getEncounter() == null) {
            return false;
        }
        return getEncounter().getIdentifier() != null && getEncounter().getIdentifier().equals(other.getEncounter().getIdentifier());
    }
}
