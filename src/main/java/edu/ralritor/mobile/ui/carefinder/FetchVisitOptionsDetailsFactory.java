/*
 * Wires an AppRepository into FetchVisitOptionsDetails for dependency injection: create only
 * stores the provider, get pulls one repository from it per call and hands it to newInstance,
 * which calls the constructor.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.repository.AppRepository;

/**
 * Creates FetchVisitOptionsDetails around an AppRepository. Each get() call resolves the provider
 * and returns a new instance.
 */
public final class FetchVisitOptionsDetailsFactory implements Factory<FetchVisitOptionsDetails> {
  public final Provider<AppRepository> providerProvider;

  public FetchVisitOptionsDetailsFactory(Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public FetchVisitOptionsDetails get() {
    // Whether successive calls receive the same repository object depends on the provider's scope,
    // not on this class.
    return newInstance(providerProvider.get());
  }

  public static FetchVisitOptionsDetailsFactory create(Provider<AppRepository> providerProvider) {
    return new FetchVisitOptionsDetailsFactory(providerProvider);
  }

  public static FetchVisitOptionsDetails newInstance(AppRepository provider) {
    return new FetchVisitOptionsDetails(provider);
  }
}
