/*
 * Supplies ServiceDetailsViewModel to dependency injection: static create builds the factory
 * around a QuestionsUseCase provider, and get routes the resolved use case through newInstance so
 * the constructor call lives in one place.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds ServiceDetailsViewModel from a QuestionsUseCase. Each get() queries the provider once and
 * returns a fresh view model.
 */
public final class ServiceDetailsViewModelFactory implements Factory<ServiceDetailsViewModel> {
  public final Provider<QuestionsUseCase> providerProvider;

  public ServiceDetailsViewModelFactory(Provider<QuestionsUseCase> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ServiceDetailsViewModel get() {
    return newInstance(providerProvider.get());
  }

  public static ServiceDetailsViewModelFactory create(Provider<QuestionsUseCase> providerProvider) {
    return new ServiceDetailsViewModelFactory(providerProvider);
  }

  /**
   * Builds the view model from a use case already in hand, with no provider involved.
   */
  public static ServiceDetailsViewModel newInstance(QuestionsUseCase provider) {
    return new ServiceDetailsViewModel(provider);
  }
}
