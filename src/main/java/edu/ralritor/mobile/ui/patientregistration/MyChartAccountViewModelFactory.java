/*
 * Turns four providers into a MyChartAccountViewModel. The constructor or create() stores them,
 * and each get() resolves them and hands the results to newInstance(), which passes them to the
 * view model's constructor. Java evaluates the get() arguments left to right, so on each call the
 * providers are queried in field order: the patient list interactor, the security questions
 * mapper, the record save interactor, then the patient info mapper. If one of them throws, the
 * providers after it are not queried and no view model is built.
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.patient.PatientListInteractor;
import edu.ralritor.mobile.domain.interactor.patient.PatientRecordSaveInteractor;

import javax.inject.Provider;

/**
 * Builds a MyChartAccountViewModel. By type, stateProvider gives
 * MyChartSecurityQuestionsModelMapper, validatorProvider gives PatientRecordSaveInteractor, and
 * dispatcherProvider gives PatientInfoMapper.
 */
public final class MyChartAccountViewModelFactory implements Factory<MyChartAccountViewModel> {
  /**
   * Queried again on every get(), so sharing of the interactor depends on how this provider is
   * bound.
   */
  public final Provider<PatientListInteractor> patientInteractorProvider;

  public final Provider<MyChartSecurityQuestionsModelMapper> stateProvider;

  public final Provider<PatientRecordSaveInteractor> validatorProvider;

  public final Provider<PatientInfoMapper> dispatcherProvider;

  public MyChartAccountViewModelFactory(Provider<PatientListInteractor> patientInteractorProvider,
      Provider<MyChartSecurityQuestionsModelMapper> stateProvider,
      Provider<PatientRecordSaveInteractor> validatorProvider,
      Provider<PatientInfoMapper> dispatcherProvider) {
    this.patientInteractorProvider = patientInteractorProvider;
    this.stateProvider = stateProvider;
    this.validatorProvider = validatorProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public MyChartAccountViewModel get() {
    // All four argument types differ, so reordering them fails to compile. Each get() makes a new
    // view model.
    return newInstance(patientInteractorProvider.get(), stateProvider.get(), validatorProvider.get(), dispatcherProvider.get());
  }

  /**
   * Equivalent to the constructor. It resolves none of the providers, so a broken binding surfaces
   * only when get() is first called.
   */
  public static MyChartAccountViewModelFactory create(
      Provider<PatientListInteractor> patientInteractorProvider,
      Provider<MyChartSecurityQuestionsModelMapper> stateProvider,
      Provider<PatientRecordSaveInteractor> validatorProvider,
      Provider<PatientInfoMapper> dispatcherProvider) {
    return new MyChartAccountViewModelFactory(patientInteractorProvider, stateProvider, validatorProvider, dispatcherProvider);
  }

  /**
   * Builds the view model from dependencies already in hand, in the constructor's parameter order,
   * without going through any provider.
   */
  public static MyChartAccountViewModel newInstance(PatientListInteractor patientInteractor,
      MyChartSecurityQuestionsModelMapper state,
      PatientRecordSaveInteractor validator, PatientInfoMapper dispatcher) {
    return new MyChartAccountViewModel(patientInteractor, state, validator, dispatcher);
  }
}
