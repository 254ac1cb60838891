/*
 * Supplies CareOptionsSource instances to Dagger: create() stores the repository provider, and
 * get() resolves it and passes the repository to newInstance(), which calls the constructor.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.repository.AppRepository;

/**
 * Creates CareOptionsSource around an AppRepository. Every get() call resolves the repository
 * provider and returns a separate source.
 */
public final class CareOptionsSourceFactory implements Factory<CareOptionsSource> {
  public final Provider<AppRepository> providerProvider;

  public CareOptionsSourceFactory(Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public CareOptionsSource get() {
    return newInstance(providerProvider.get());
  }

  public static CareOptionsSourceFactory create(Provider<AppRepository> providerProvider) {
    return new CareOptionsSourceFactory(providerProvider);
  }

  /**
   * Static, so a caller that already holds a repository can build a source without a provider or a
   * factory instance.
   */
  public static CareOptionsSource newInstance(AppRepository provider) {
    return new CareOptionsSource(provider);
  }
}
