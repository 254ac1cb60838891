package edu.ralritor.mobile.ui.changepatient;

import dagger.internal.d;

import edu.ralritor.mobile.domain.interactor.patient.PatientIdentifierLookupInteractor;

import javax.inject.a;

/**
 * Builds a PatientIdentifierViewModel from the single provider passed in.
 */
public final class ChangePatientViewModel_Factory implements d {
    public final a provider;

    public ChangePatientViewModel_Factory(a provider) {
        this.provider = provider;
    }

    public static ChangePatientViewModel_Factory create(a provider) {
        return new ChangePatientViewModel_Factory(provider);
    }

    /**
     * Direct construction that skips the provider, taking the interactor as given.
     */
    public static PatientIdentifierViewModel newInstance(PatientIdentifierLookupInteractor patientIdentifierLookupInteractor) {
        return new PatientIdentifierViewModel(patientIdentifierLookupInteractor);
    }

    /**
     * Each call returns a new view model. The provider must yield a
     * PatientIdentifierLookupInteractor or the cast throws ClassCastException.
     */
    @Override
    public PatientIdentifierViewModel get() {
        return newInstance((PatientIdentifierLookupInteractor) this.provider.get());
    }
}
