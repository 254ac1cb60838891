/*
 * Builds InsuranceDetailsViewModel objects for Dagger from three providers: a patient-details
 * interactor, a patient-identifier mapper and an insurance mapper. create() and the constructor
 * only store the providers, so nothing is built until get(). get() pulls one value from each
 * provider in that order and passes them to newInstance.
 */
package edu.ralritor.mobile.ui.insurance;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.patient.PatientDetailsInteractor;
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierMapper;

import javax.inject.Provider;

public final class InsuranceDetailsViewModelFactory implements Factory<InsuranceDetailsViewModel> {
  public final Provider<PatientDetailsInteractor> patientInteractorProvider;

  public final Provider<PatientIdentifierMapper> bookingInteractorProvider;

  public final Provider<InsuranceMapper> dispatcherProvider;

  public InsuranceDetailsViewModelFactory(Provider<PatientDetailsInteractor> patientInteractorProvider,
      Provider<PatientIdentifierMapper> bookingInteractorProvider,
      Provider<InsuranceMapper> dispatcherProvider) {
    this.patientInteractorProvider = patientInteractorProvider;
    this.bookingInteractorProvider = bookingInteractorProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public InsuranceDetailsViewModel get() {
    // Each call builds a new view model. Whether the three dependencies are new too depends on how
    // each provider is scoped.
    return newInstance(patientInteractorProvider.get(), bookingInteractorProvider.get(), dispatcherProvider.get());
  }

  public static InsuranceDetailsViewModelFactory create(
      Provider<PatientDetailsInteractor> patientInteractorProvider,
      Provider<PatientIdentifierMapper> bookingInteractorProvider,
      Provider<InsuranceMapper> dispatcherProvider) {
    return new InsuranceDetailsViewModelFactory(patientInteractorProvider, bookingInteractorProvider, dispatcherProvider);
  }

  /**
   * The argument order must match the view model constructor. All three parameters have different
   * types, so a mix-up fails to compile.
   */
  public static InsuranceDetailsViewModel newInstance(PatientDetailsInteractor patientInteractor,
      PatientIdentifierMapper bookingInteractor, InsuranceMapper dispatcher) {
    return new InsuranceDetailsViewModel(patientInteractor, bookingInteractor, dispatcher);
  }
}
