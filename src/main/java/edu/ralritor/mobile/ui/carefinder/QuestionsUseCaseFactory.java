/*
 * Creates QuestionsUseCase objects from an AppRepository provider. create() wraps the provider,
 * and get() builds one use case per call.
 */
package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class QuestionsUseCaseFactory implements Factory<QuestionsUseCase> {
  public final Provider<AppRepository> providerProvider;

  public QuestionsUseCaseFactory(Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public QuestionsUseCase get() {
    return newInstance(providerProvider.get());
  }

  /**
   * Static entry point that builds a new factory on each call rather than reusing one.
   */
  public static QuestionsUseCaseFactory create(Provider<AppRepository> providerProvider) {
    return new QuestionsUseCaseFactory(providerProvider);
  }

  public static QuestionsUseCase newInstance(AppRepository provider) {
    return new QuestionsUseCase(provider);
  }
}
