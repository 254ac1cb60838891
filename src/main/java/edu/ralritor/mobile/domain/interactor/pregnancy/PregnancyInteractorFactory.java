/*
 * Lets Dagger produce PregnancyStatusInteractor objects, each wrapping an AppRepository pulled
 * from the stored provider. The static create() builds the factory, and newInstance() builds an
 * interactor from a repository already in hand.
 */
package edu.ralritor.mobile.domain.interactor.pregnancy;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class PregnancyInteractorFactory implements Factory<PregnancyStatusInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public PregnancyInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public PregnancyStatusInteractor get() {
    // No caching: each get() asks the provider again and constructs a new interactor.
    return newInstance(providerProvider.get());
  }

  public static PregnancyInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new PregnancyInteractorFactory(providerProvider);
  }

  public static PregnancyStatusInteractor newInstance(AppRepository provider) {
    return new PregnancyStatusInteractor(provider);
  }
}
