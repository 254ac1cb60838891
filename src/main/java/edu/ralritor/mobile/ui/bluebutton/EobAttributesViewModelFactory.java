/*
 * Supplies EobAttributesViewModel, pairing it with a BlueButtonRecordsInteractor taken from its
 * provider at each get(). Two calls therefore give two separate view models.
 */
package edu.ralritor.mobile.ui.bluebutton;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.bluebutton.BlueButtonRecordsInteractor;

public final class EobAttributesViewModelFactory implements Factory<EobAttributesViewModel> {
  public final Provider<BlueButtonRecordsInteractor> providerProvider;

  public EobAttributesViewModelFactory(Provider<BlueButtonRecordsInteractor> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public EobAttributesViewModel get() {
    return newInstance(providerProvider.get());
  }

  public static EobAttributesViewModelFactory create(Provider<BlueButtonRecordsInteractor> providerProvider) {
    return new EobAttributesViewModelFactory(providerProvider);
  }

  /**
   * Bypasses the provider entirely. The given interactor goes straight to the constructor, with no
   * null check.
   */
  public static EobAttributesViewModel newInstance(BlueButtonRecordsInteractor provider) {
    return new EobAttributesViewModel(provider);
  }
}
