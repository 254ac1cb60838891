/*
 * Creates ServicesViewModel objects from a SymptomsFetcher provider, one new view model for each
 * get() call.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServicesViewModelFactory implements Factory<ServicesViewModel> {
  /**
   * Yields the SymptomsFetcher that the view model is constructed with.
   */
  public final Provider<SymptomsFetcher> providerProvider;

  public ServicesViewModelFactory(Provider<SymptomsFetcher> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ServicesViewModel get() {
    return newInstance(providerProvider.get());
  }

  public static ServicesViewModelFactory create(Provider<SymptomsFetcher> providerProvider) {
    return new ServicesViewModelFactory(providerProvider);
  }

  public static ServicesViewModel newInstance(SymptomsFetcher provider) {
    return new ServicesViewModel(provider);
  }
}
