/*
 * Creates CareFinderViewModel objects from a CareOptionsSource provider. get() reads the provider
 * and hands the result to newInstance.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CareFinderViewModelFactory implements Factory<CareFinderViewModel> {
  public final Provider<CareOptionsSource> providerProvider;

  public CareFinderViewModelFactory(Provider<CareOptionsSource> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public CareFinderViewModel get() {
    return newInstance(providerProvider.get());
  }

  public static CareFinderViewModelFactory create(Provider<CareOptionsSource> providerProvider) {
    return new CareFinderViewModelFactory(providerProvider);
  }

  /**
   * Constructs the view model directly from a given source, without any provider.
   */
  public static CareFinderViewModel newInstance(CareOptionsSource provider) {
    return new CareFinderViewModel(provider);
  }
}
