/*
 * Creates SymptomsFetcher objects from an AppRepository provider, one new fetcher per get() call.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class SymptomsFetcherFactory implements Factory<SymptomsFetcher> {
  public final Provider<AppRepository> providerProvider;

  public SymptomsFetcherFactory(Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SymptomsFetcher get() {
    return newInstance(providerProvider.get());
  }

  public static SymptomsFetcherFactory create(Provider<AppRepository> providerProvider) {
    return new SymptomsFetcherFactory(providerProvider);
  }

  /**
   * Builds a fetcher from a repository already in hand, without touching the provider.
   */
  public static SymptomsFetcher newInstance(AppRepository provider) {
    return new SymptomsFetcher(provider);
  }
}
