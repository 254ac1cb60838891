package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.repository.AppRepository;

/**
 * Creates CareFinderUseCase around an AppRepository. Each get() yields a new use case, whatever
 * repository instance the provider supplies.
 */
public final class CareFinderSearchFactory implements Factory<CareFinderUseCase> {
  public final Provider<AppRepository> providerProvider;

  public CareFinderSearchFactory(Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public CareFinderUseCase get() {
    return newInstance(providerProvider.get());
  }

  public static CareFinderSearchFactory create(Provider<AppRepository> providerProvider) {
    return new CareFinderSearchFactory(providerProvider);
  }

  public static CareFinderUseCase newInstance(AppRepository provider) {
    return new CareFinderUseCase(provider);
  }
}
