/*
 * Stores a PatientTrackingEventInteractor into a LocationService's sendPatientTrackingInfo field
 * by direct assignment, with no null check.
 */
package edu.ralritor.mobile.ui.patienttracking;

import edu.ralritor.mobile.domain.interactor.patienttracking.PatientTrackingEventInteractor;

public abstract class PatientTrackingInjector {

    public static void injectInteractor(LocationService instance, PatientTrackingEventInteractor provider) {
        instance.sendPatientTrackingInfo = provider;
    }
}
