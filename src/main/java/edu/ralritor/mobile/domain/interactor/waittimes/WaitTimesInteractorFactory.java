/*
 * Produces WaitTimesInteractor objects for Dagger, each holding an AppRepository taken from the
 * provider passed to create() or the constructor. newInstance() builds an interactor from a
 * repository already in hand.
 */
package edu.ralritor.mobile.domain.interactor.waittimes;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class WaitTimesInteractorFactory implements Factory<WaitTimesInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public WaitTimesInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public WaitTimesInteractor get() {
    // No caching: every call constructs a new interactor.
    return newInstance(providerProvider.get());
  }

  public static WaitTimesInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new WaitTimesInteractorFactory(providerProvider);
  }

  public static WaitTimesInteractor newInstance(AppRepository provider) {
    return new WaitTimesInteractor(provider);
  }
}
