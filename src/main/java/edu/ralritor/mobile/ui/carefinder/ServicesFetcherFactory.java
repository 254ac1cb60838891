/*
 * Dependency-injection factory for ServicesFetcher: create stores a repository provider, and get
 * resolves it and delegates to newInstance, which calls the constructor and can also be called
 * directly.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.repository.AppRepository;

/**
 * Creates ServicesFetcher around an AppRepository. A new fetcher is built on every get() call.
 */
public final class ServicesFetcherFactory implements Factory<ServicesFetcher> {
  /**
   * Set once in the constructor and never replaced; get asks it for a repository on every call.
   */
  public final Provider<AppRepository> providerProvider;

  public ServicesFetcherFactory(Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ServicesFetcher get() {
    return newInstance(providerProvider.get());
  }

  public static ServicesFetcherFactory create(Provider<AppRepository> providerProvider) {
    return new ServicesFetcherFactory(providerProvider);
  }

  public static ServicesFetcher newInstance(AppRepository provider) {
    return new ServicesFetcher(provider);
  }
}
