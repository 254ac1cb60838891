/*
 * Creates CareFinderUseCase objects for Dagger from an AppRepository provider, one new use case
 * per get() call.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class CareFinderUseCaseFactory implements Factory<CareFinderUseCase> {
  public final Provider<AppRepository> providerProvider;

  public CareFinderUseCaseFactory(Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public CareFinderUseCase get() {
    // Takes the repository from the provider on each call, so the use case gets whatever instance
    // the provider returns then.
    return newInstance(providerProvider.get());
  }

  public static CareFinderUseCaseFactory create(Provider<AppRepository> providerProvider) {
    return new CareFinderUseCaseFactory(providerProvider);
  }

  public static CareFinderUseCase newInstance(AppRepository provider) {
    return new CareFinderUseCase(provider);
  }
}
