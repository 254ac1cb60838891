package com.brivitra.patientengagement.core.session;

/** The logged-in user acting for one patient. */
public interface PatientContext extends UserContext {

    IPEPatient getPatient();

    /** Whether the other context is for the same patient of the same user. */
    default boolean isSamePatient(PatientContext other) {
        if (other == null || !isSameUser(other) || getPatient() == null || other.getPatient() == null) {
            return false;
        }
        return getPatient().getIdentifier() != null && getPatient().getIdentifier().equals(other.getPatient().getIdentifier());
    }
}
