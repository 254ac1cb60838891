/*
 * Creates PatientIdentifierViewModel objects from a PatientIdentifierLookupInteractor provider.
 * create() stores the provider, and each get() reads it and builds a new view model through
 * newInstance.
 */
package edu.ralritor.mobile.ui.changepatient;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.patient.PatientIdentifierLookupInteractor;

import javax.inject.Provider;

public final class PatientIdentifierViewModel_Factory implements Factory<PatientIdentifierViewModel> {
    public final Provider<PatientIdentifierLookupInteractor> provider;

    public PatientIdentifierViewModel_Factory(Provider<PatientIdentifierLookupInteractor> provider) {
        this.provider = provider;
    }

    public static PatientIdentifierViewModel_Factory create(Provider<PatientIdentifierLookupInteractor> provider) {
        return new PatientIdentifierViewModel_Factory(provider);
    }

    public static PatientIdentifierViewModel newInstance(PatientIdentifierLookupInteractor patientIdentifierLookupInteractor) {
        return new PatientIdentifierViewModel(patientIdentifierLookupInteractor);
    }

    @Override
    public PatientIdentifierViewModel get() {
        // Reads the provider on every call, so each view model receives whatever lookup interactor
        // the provider returns at that moment.
        return newInstance((PatientIdentifierLookupInteractor) this.provider.get());
    }
}
