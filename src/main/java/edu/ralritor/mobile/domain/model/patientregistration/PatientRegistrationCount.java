/*
 * Immutable holder of one int count, compared by identity because equals is inherited.
 */
package edu.ralritor.mobile.domain.model.patientregistration;

public final class PatientRegistrationCount {
    public final int count;

    public PatientRegistrationCount(int count) {
        this.count = count;
    }

    public final int getCount() {
        return count;
    }
}
