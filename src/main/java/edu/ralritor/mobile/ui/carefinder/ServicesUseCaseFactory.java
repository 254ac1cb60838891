/*
 * Creates ServicesUseCase objects, each built from the AppRepository that the stored provider
 * returns when get() runs.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class ServicesUseCaseFactory implements Factory<ServicesUseCase> {
  public final Provider<AppRepository> providerProvider;

  public ServicesUseCaseFactory(Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ServicesUseCase get() {
    return newInstance(providerProvider.get());
  }

  public static ServicesUseCaseFactory create(Provider<AppRepository> providerProvider) {
    return new ServicesUseCaseFactory(providerProvider);
  }

  /**
   * Builds the use case straight from a repository the caller already has, bypassing the provider.
   */
  public static ServicesUseCase newInstance(AppRepository provider) {
    return new ServicesUseCase(provider);
  }
}
