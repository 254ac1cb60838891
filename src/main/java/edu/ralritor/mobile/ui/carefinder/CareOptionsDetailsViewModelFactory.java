/*
 * Wires CareOptionsDetailsViewModel into Dagger's factory scheme: create() wraps a
 * FetchVisitOptionsDetails provider, get() pulls a value from it, and get() hands that value to
 * newInstance(), which calls the constructor.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds CareOptionsDetailsViewModel from FetchVisitOptionsDetails. A new view model is created on
 * each get(), with its own provider lookup.
 */
public final class CareOptionsDetailsViewModelFactory implements Factory<CareOptionsDetailsViewModel> {
  public final Provider<FetchVisitOptionsDetails> providerProvider;

  public CareOptionsDetailsViewModelFactory(Provider<FetchVisitOptionsDetails> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public CareOptionsDetailsViewModel get() {
    // The provider is asked anew on each call, so whether the details fetcher is shared depends on
    // how that provider is bound.
    return newInstance(providerProvider.get());
  }

  public static CareOptionsDetailsViewModelFactory create(
      Provider<FetchVisitOptionsDetails> providerProvider) {
    return new CareOptionsDetailsViewModelFactory(providerProvider);
  }

  public static CareOptionsDetailsViewModel newInstance(FetchVisitOptionsDetails provider) {
    return new CareOptionsDetailsViewModel(provider);
  }
}
