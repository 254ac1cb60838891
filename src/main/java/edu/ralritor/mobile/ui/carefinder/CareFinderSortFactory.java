package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.repository.AppRepository;

/**
 * Creates ServicesFetcher around an AppRepository. A new fetcher is built on every get() call.
 */
public final class CareFinderSortFactory implements Factory<ServicesFetcher> {
  public final Provider<AppRepository> providerProvider;

  public CareFinderSortFactory(Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ServicesFetcher get() {
    return newInstance(providerProvider.get());
  }

  public static CareFinderSortFactory create(Provider<AppRepository> providerProvider) {
    return new CareFinderSortFactory(providerProvider);
  }

  public static ServicesFetcher newInstance(AppRepository provider) {
    return new ServicesFetcher(provider);
  }
}
