package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds CareOptionsDetailsViewModel from FetchVisitOptionsDetails. A new view model is created on
 * each get(), with its own provider lookup.
 */
public final class CareFinderNavigationFactory implements Factory<CareOptionsDetailsViewModel> {
  public final Provider<FetchVisitOptionsDetails> providerProvider;

  public CareFinderNavigationFactory(Provider<FetchVisitOptionsDetails> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public CareOptionsDetailsViewModel get() {
    return newInstance(providerProvider.get());
  }

  public static CareFinderNavigationFactory create(
      Provider<FetchVisitOptionsDetails> providerProvider) {
    return new CareFinderNavigationFactory(providerProvider);
  }

  public static CareOptionsDetailsViewModel newInstance(FetchVisitOptionsDetails provider) {
    return new CareOptionsDetailsViewModel(provider);
  }
}
