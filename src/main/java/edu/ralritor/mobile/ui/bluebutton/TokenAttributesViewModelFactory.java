/*
 * Produces TokenAttributesViewModel from a BlueButtonClaimsInteractor. Each get() asks the
 * provider for the interactor and wraps it in a new view model.
 */
package edu.ralritor.mobile.ui.bluebutton;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonClaimsInteractor;

public final class TokenAttributesViewModelFactory implements Factory<TokenAttributesViewModel> {
  public final Provider<BlueButtonClaimsInteractor> providerProvider;

  public TokenAttributesViewModelFactory(Provider<BlueButtonClaimsInteractor> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public TokenAttributesViewModel get() {
    return newInstance(providerProvider.get());
  }

  /**
   * Same as the public constructor. It only stores the provider and resolves nothing until get()
   * runs.
   */
  public static TokenAttributesViewModelFactory create(Provider<BlueButtonClaimsInteractor> providerProvider) {
    return new TokenAttributesViewModelFactory(providerProvider);
  }

  public static TokenAttributesViewModel newInstance(BlueButtonClaimsInteractor provider) {
    return new TokenAttributesViewModel(provider);
  }
}
