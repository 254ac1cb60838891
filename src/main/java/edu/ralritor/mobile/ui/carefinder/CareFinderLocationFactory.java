package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.repository.AppRepository;

/**
 * Creates ServicesUseCase around an AppRepository. A new use case is built on every get(), and the
 * provider is queried each time.
 */
public final class CareFinderLocationFactory implements Factory<ServicesUseCase> {
  public final Provider<AppRepository> providerProvider;

  public CareFinderLocationFactory(Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ServicesUseCase get() {
    return newInstance(providerProvider.get());
  }

  public static CareFinderLocationFactory create(Provider<AppRepository> providerProvider) {
    return new CareFinderLocationFactory(providerProvider);
  }

  public static ServicesUseCase newInstance(AppRepository provider) {
    return new ServicesUseCase(provider);
  }
}
