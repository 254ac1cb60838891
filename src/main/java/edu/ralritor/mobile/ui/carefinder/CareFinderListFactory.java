package edu.ralritor.mobile.ui.carefinder;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.repository.AppRepository;

/**
 * Creates QuestionsUseCase around an AppRepository. get() returns a new use case on each call;
 * nothing is cached here.
 */
public final class CareFinderListFactory implements Factory<QuestionsUseCase> {
  public final Provider<AppRepository> providerProvider;

  public CareFinderListFactory(Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public QuestionsUseCase get() {
    return newInstance(providerProvider.get());
  }

  public static CareFinderListFactory create(Provider<AppRepository> providerProvider) {
    return new CareFinderListFactory(providerProvider);
  }

  public static QuestionsUseCase newInstance(AppRepository provider) {
    return new QuestionsUseCase(provider);
  }
}
