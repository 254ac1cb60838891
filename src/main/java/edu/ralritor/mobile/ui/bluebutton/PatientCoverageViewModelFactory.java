/*
 * Creates PatientCoverageViewModel with a BlueButtonStatusInteractor. The interactor is resolved
 * from its provider once for each get() call.
 */
package edu.ralritor.mobile.ui.bluebutton;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonStatusInteractor;

public final class PatientCoverageViewModelFactory implements Factory<PatientCoverageViewModel> {
  public final Provider<BlueButtonStatusInteractor> providerProvider;

  public PatientCoverageViewModelFactory(Provider<BlueButtonStatusInteractor> providerProvider) {
    this.providerProvider = providerProvider;
  }

  /**
   * Delegates to newInstance, so construction stays in one place for both the factory and direct
   * callers.
   */
  @Override
  public PatientCoverageViewModel get() {
    return newInstance(providerProvider.get());
  }

  public static PatientCoverageViewModelFactory create(Provider<BlueButtonStatusInteractor> providerProvider) {
    return new PatientCoverageViewModelFactory(providerProvider);
  }

  public static PatientCoverageViewModel newInstance(BlueButtonStatusInteractor provider) {
    return new PatientCoverageViewModel(provider);
  }
}
