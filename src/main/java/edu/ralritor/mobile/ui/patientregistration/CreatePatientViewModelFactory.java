/*
 * Turns three providers into a CreatePatientViewModel. The constructor or create() only stores
 * them. Each get() resolves all three and passes the results through newInstance() to the view
 * model's constructor. Nothing is cached here, so the providers passed in decide whether the
 * interactor and mappers are shared between view models.
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.patient.PatientSearchInteractor;

import javax.inject.Provider;

/**
 * Builds a CreatePatientViewModel. By type, stateProvider supplies PatientInfoModelMapper and
 * validatorProvider supplies CreatedPatientInfoMapper.
 */
public final class CreatePatientViewModelFactory implements Factory<CreatePatientViewModel> {
  /**
   * Because it is resolved again on every get(), a scoped binding gives each view model the same
   * interactor, and an unscoped one gives each a new one.
   */
  public final Provider<PatientSearchInteractor> patientUseCaseProvider;

  public final Provider<PatientInfoModelMapper> stateProvider;

  public final Provider<CreatedPatientInfoMapper> validatorProvider;

  public CreatePatientViewModelFactory(
      Provider<PatientSearchInteractor> patientUseCaseProvider,
      Provider<PatientInfoModelMapper> stateProvider,
      Provider<CreatedPatientInfoMapper> validatorProvider) {
    this.patientUseCaseProvider = patientUseCaseProvider;
    this.stateProvider = stateProvider;
    this.validatorProvider = validatorProvider;
  }

  @Override
  public CreatePatientViewModel get() {
    // Each call builds a new view model. The argument types are distinct, so an ordering mistake
    // fails to compile.
    return newInstance(patientUseCaseProvider.get(), stateProvider.get(), validatorProvider.get());
  }

  /**
   * Matches the constructor. No provider is resolved here, so a provider that fails does so only
   * later, in get().
   */
  public static CreatePatientViewModelFactory create(
      Provider<PatientSearchInteractor> patientUseCaseProvider,
      Provider<PatientInfoModelMapper> stateProvider,
      Provider<CreatedPatientInfoMapper> validatorProvider) {
    return new CreatePatientViewModelFactory(patientUseCaseProvider, stateProvider, validatorProvider);
  }

  /**
   * Skips the providers for callers that already hold all three dependencies.
   */
  public static CreatePatientViewModel newInstance(PatientSearchInteractor patientUseCase,
      PatientInfoModelMapper state, CreatedPatientInfoMapper validator) {
    return new CreatePatientViewModel(patientUseCase, state, validator);
  }
}
