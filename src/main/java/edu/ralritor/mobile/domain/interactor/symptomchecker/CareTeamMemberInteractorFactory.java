/*
 * Hands Dagger CareTeamMemberInteractor objects, each constructed around an AppRepository that the
 * stored provider yields. Code outside injection can call newInstance() with a repository it
 * holds, or create() to wrap a provider.
 */
package edu.ralritor.mobile.domain.interactor.symptomchecker;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class CareTeamMemberInteractorFactory implements Factory<CareTeamMemberInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public CareTeamMemberInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public CareTeamMemberInteractor get() {
    // Resolves the repository at call time, then builds a new interactor.
    return newInstance(providerProvider.get());
  }

  public static CareTeamMemberInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new CareTeamMemberInteractorFactory(providerProvider);
  }

  public static CareTeamMemberInteractor newInstance(AppRepository provider) {
    return new CareTeamMemberInteractor(provider);
  }
}
