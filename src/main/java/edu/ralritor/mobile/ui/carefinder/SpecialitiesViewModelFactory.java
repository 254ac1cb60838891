/*
 * Creates SpecialitiesViewModel objects whose dependency is a ServicesFetcher, drawn from the
 * stored provider when get() runs.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpecialitiesViewModelFactory implements Factory<SpecialitiesViewModel> {
  public final Provider<ServicesFetcher> providerProvider;

  public SpecialitiesViewModelFactory(Provider<ServicesFetcher> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SpecialitiesViewModel get() {
    // Nothing is cached: each call asks the provider again and constructs a new view model.
    return newInstance(providerProvider.get());
  }

  public static SpecialitiesViewModelFactory create(Provider<ServicesFetcher> providerProvider) {
    return new SpecialitiesViewModelFactory(providerProvider);
  }

  public static SpecialitiesViewModel newInstance(ServicesFetcher provider) {
    return new SpecialitiesViewModel(provider);
  }
}
