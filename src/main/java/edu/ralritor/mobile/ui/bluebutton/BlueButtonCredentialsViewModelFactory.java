/*
 * Builds BlueButtonCredentialsViewModel from a BlueButtonDataInteractor. The provider is stored at
 * construction and queried only inside get(), so every call yields a new view model.
 */
package edu.ralritor.mobile.ui.bluebutton;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonDataInteractor;

public final class BlueButtonCredentialsViewModelFactory implements Factory<BlueButtonCredentialsViewModel> {
  public final Provider<BlueButtonDataInteractor> providerProvider;

  public BlueButtonCredentialsViewModelFactory(Provider<BlueButtonDataInteractor> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public BlueButtonCredentialsViewModel get() {
    return newInstance(providerProvider.get());
  }

  /**
   * Static form of the public constructor. It takes the same provider and resolves nothing until
   * get() runs.
   */
  public static BlueButtonCredentialsViewModelFactory create(Provider<BlueButtonDataInteractor> providerProvider) {
    return new BlueButtonCredentialsViewModelFactory(providerProvider);
  }

  public static BlueButtonCredentialsViewModel newInstance(BlueButtonDataInteractor provider) {
    return new BlueButtonCredentialsViewModel(provider);
  }
}
