/*
 * Dependency-injection factory: create wraps a repository provider, get resolves that provider and
 * passes its value to newInstance, and newInstance is the one place the constructor is called, so
 * callers already holding a repository can use it directly.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.repository.AppRepository;

/**
 * Creates FetchConditionsTreated around an AppRepository. Each get() produces a separate instance
 * built on whatever the provider returns.
 */
public final class FetchConditionsTreatedFactory implements Factory<FetchConditionsTreated> {
  /**
   * Kept unresolved; the provider is queried only inside get, once per call.
   */
  public final Provider<AppRepository> providerProvider;

  public FetchConditionsTreatedFactory(Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public FetchConditionsTreated get() {
    return newInstance(providerProvider.get());
  }

  public static FetchConditionsTreatedFactory create(Provider<AppRepository> providerProvider) {
    return new FetchConditionsTreatedFactory(providerProvider);
  }

  public static FetchConditionsTreated newInstance(AppRepository provider) {
    return new FetchConditionsTreated(provider);
  }
}
