/*
 * Dagger factory that assembles a PatientDetailsViewModel from one summary interactor, one lookup
 * interactor and three mappers. The constructor and create only keep the providers. Each get()
 * call pulls one object from every provider and hands them to newInstance, which calls the view
 * model constructor. Argument order is fixed: the summary interactor comes first, then the values
 * from stateProvider, validatorProvider, verifierProvider and dispatcherProvider.
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.patient.PatientLookupByIdInteractor;
import edu.ralritor.mobile.domain.interactor.patient.PatientSummaryInteractor;

import javax.inject.Provider;

/**
 * Builds a PatientDetailsViewModel from five providers. By type, stateProvider gives
 * PatientInfoModelMapper, validatorProvider gives VerificationQuestionsModelMapper,
 * verifierProvider gives PatientLookupByIdInteractor, and dispatcherProvider gives
 * CityStateCountyInfoMapper.
 */
public final class PatientDetailsViewModelFactory implements Factory<PatientDetailsViewModel> {
  /**
   * Supplies the PatientSummaryInteractor that goes first into the view model constructor.
   */
  public final Provider<PatientSummaryInteractor> patientInteractorProvider;

  public final Provider<PatientInfoModelMapper> stateProvider;

  public final Provider<VerificationQuestionsModelMapper> validatorProvider;

  public final Provider<PatientLookupByIdInteractor> verifierProvider;

  public final Provider<CityStateCountyInfoMapper> dispatcherProvider;

  public PatientDetailsViewModelFactory(Provider<PatientSummaryInteractor> patientInteractorProvider,
      Provider<PatientInfoModelMapper> stateProvider,
      Provider<VerificationQuestionsModelMapper> validatorProvider,
      Provider<PatientLookupByIdInteractor> verifierProvider,
      Provider<CityStateCountyInfoMapper> dispatcherProvider) {
    this.patientInteractorProvider = patientInteractorProvider;
    this.stateProvider = stateProvider;
    this.validatorProvider = validatorProvider;
    this.verifierProvider = verifierProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public PatientDetailsViewModel get() {
    // Providers are read left to right, so any side effect of one provider's get() happens before
    // the next; every call yields a new view model.
    return newInstance(patientInteractorProvider.get(), stateProvider.get(), validatorProvider.get(), verifierProvider.get(), dispatcherProvider.get());
  }

  public static PatientDetailsViewModelFactory create(
      Provider<PatientSummaryInteractor> patientInteractorProvider,
      Provider<PatientInfoModelMapper> stateProvider,
      Provider<VerificationQuestionsModelMapper> validatorProvider,
      Provider<PatientLookupByIdInteractor> verifierProvider,
      Provider<CityStateCountyInfoMapper> dispatcherProvider) {
    return new PatientDetailsViewModelFactory(patientInteractorProvider, stateProvider, validatorProvider, verifierProvider, dispatcherProvider);
  }

  /**
   * Builds the view model from ready objects, bypassing providers; the parameter names mirror the
   * provider fields, not the argument types.
   */
  public static PatientDetailsViewModel newInstance(
      PatientSummaryInteractor patientInteractor, PatientInfoModelMapper state,
      VerificationQuestionsModelMapper validator, PatientLookupByIdInteractor verifier,
      CityStateCountyInfoMapper dispatcher) {
    return new PatientDetailsViewModel(patientInteractor, state, validator, verifier, dispatcher);
  }
}
