/*
 * Creates PatientInfoViewModel around a BlueButtonAuthInteractor, fetched from its provider each
 * time get() is called. The factory keeps no view model.
 */
package edu.ralritor.mobile.ui.bluebutton;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonAuthInteractor;

public final class PatientInfoViewModelFactory implements Factory<PatientInfoViewModel> {
  public final Provider<BlueButtonAuthInteractor> providerProvider;

  public PatientInfoViewModelFactory(Provider<BlueButtonAuthInteractor> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public PatientInfoViewModel get() {
    return newInstance(providerProvider.get());
  }

  public static PatientInfoViewModelFactory create(Provider<BlueButtonAuthInteractor> providerProvider) {
    return new PatientInfoViewModelFactory(providerProvider);
  }

  /**
   * The only place where this view model's constructor is called. The interactor passes through
   * unchecked.
   */
  public static PatientInfoViewModel newInstance(BlueButtonAuthInteractor provider) {
    return new PatientInfoViewModel(provider);
  }
}
