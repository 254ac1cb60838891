/*
 * Pairs the RegistrationMinAgeViewModel constructor with a provider of the registration-status
 * interactor for Dagger. create() and the constructor only store the provider; get() fetches an
 * interactor from it and builds a new view model each time.
 */
package edu.ralritor.mobile.ui.patientregistration;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.patientregistration.RegistrationStatusInteractor;

import javax.inject.Provider;

public final class RegistrationMinAgeViewModelFactory implements Factory<RegistrationMinAgeViewModel> {
  public final Provider<RegistrationStatusInteractor> registrationInteractorProvider;

  public RegistrationMinAgeViewModelFactory(
      Provider<RegistrationStatusInteractor> registrationInteractorProvider) {
    this.registrationInteractorProvider = registrationInteractorProvider;
  }

  @Override
  public RegistrationMinAgeViewModel get() {
    return newInstance(registrationInteractorProvider.get());
  }

  public static RegistrationMinAgeViewModelFactory create(
      Provider<RegistrationStatusInteractor> registrationInteractorProvider) {
    return new RegistrationMinAgeViewModelFactory(registrationInteractorProvider);
  }

  /**
   * This can be called without a provider, by code that already holds an interactor.
   */
  public static RegistrationMinAgeViewModel newInstance(
      RegistrationStatusInteractor registrationInteractor) {
    return new RegistrationMinAgeViewModel(registrationInteractor);
  }
}
