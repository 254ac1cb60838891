/*
 * Supplies VerificationQuestionsViewModel to dependency injection. create() only wraps the three
 * providers. Each get() reads every provider once, in field order, and passes the values to
 * newInstance, which calls the view model constructor with them. The fields are final and set
 * once, so one factory can serve repeated get() calls, each building a new view model.
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.patient.PatientProfileInteractor;

import javax.inject.Provider;

/**
 * Builds a VerificationQuestionsViewModel. By type, dispatcherProvider supplies
 * VerificationResultMapper and validatorProvider supplies AnswerInfoModelMapper.
 */
public final class VerificationQuestionsViewModelFactory implements Factory<VerificationQuestionsViewModel> {
  /**
   * Supplies the PatientProfileInteractor, the first constructor argument.
   */
  public final Provider<PatientProfileInteractor> patientInteractorProvider;

  public final Provider<VerificationResultMapper> dispatcherProvider;

  public final Provider<AnswerInfoModelMapper> validatorProvider;

  /**
   * No null checks here; a missing provider surfaces as a NullPointerException on the first get().
   */
  public VerificationQuestionsViewModelFactory(Provider<PatientProfileInteractor> patientInteractorProvider,
      Provider<VerificationResultMapper> dispatcherProvider,
      Provider<AnswerInfoModelMapper> validatorProvider) {
    this.patientInteractorProvider = patientInteractorProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.validatorProvider = validatorProvider;
  }

  @Override
  public VerificationQuestionsViewModel get() {
    // The three argument types differ, so misordering them fails to compile. A new view model is
    // made per call.
    return newInstance(patientInteractorProvider.get(), dispatcherProvider.get(), validatorProvider.get());
  }

  public static VerificationQuestionsViewModelFactory create(
      Provider<PatientProfileInteractor> patientInteractorProvider,
      Provider<VerificationResultMapper> dispatcherProvider,
      Provider<AnswerInfoModelMapper> validatorProvider) {
    return new VerificationQuestionsViewModelFactory(patientInteractorProvider, dispatcherProvider, validatorProvider);
  }

  /**
   * Usable directly by a caller that already holds all three dependencies, bypassing the
   * providers.
   */
  public static VerificationQuestionsViewModel newInstance(
      PatientProfileInteractor patientInteractor, VerificationResultMapper dispatcher,
      AnswerInfoModelMapper validator) {
    return new VerificationQuestionsViewModel(patientInteractor, dispatcher, validator);
  }
}
