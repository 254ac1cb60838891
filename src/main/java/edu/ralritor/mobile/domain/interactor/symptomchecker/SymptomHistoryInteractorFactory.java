/*
 * Creates SymptomHistoryInteractor objects for Dagger from an AppRepository supplied by the held
 * provider. Use create() to wrap a provider and newInstance() to build from a repository directly.
 */
package edu.ralritor.mobile.domain.interactor.symptomchecker;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class SymptomHistoryInteractorFactory implements Factory<SymptomHistoryInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public SymptomHistoryInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public SymptomHistoryInteractor get() {
    // Builds a new interactor per request, and no instance is kept.
    return newInstance(providerProvider.get());
  }

  public static SymptomHistoryInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new SymptomHistoryInteractorFactory(providerProvider);
  }

  public static SymptomHistoryInteractor newInstance(AppRepository provider) {
    return new SymptomHistoryInteractor(provider);
  }
}
