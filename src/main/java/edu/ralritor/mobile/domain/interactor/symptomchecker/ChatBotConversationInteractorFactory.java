/*
 * Produces ChatBotConversationInteractor objects for Dagger by passing an AppRepository from the
 * held provider into the constructor. The static create() wraps a provider, and newInstance()
 * skips the provider when a repository is already available.
 */
package edu.ralritor.mobile.domain.interactor.symptomchecker;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.AppRepository;

public final class ChatBotConversationInteractorFactory implements Factory<ChatBotConversationInteractor> {
  public final javax.inject.Provider<AppRepository> providerProvider;

  public ChatBotConversationInteractorFactory(javax.inject.Provider<AppRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ChatBotConversationInteractor get() {
    // The provider is consulted on each get(), and each call yields a separate interactor.
    return newInstance(providerProvider.get());
  }

  public static ChatBotConversationInteractorFactory create(
      javax.inject.Provider<AppRepository> providerProvider) {
    return new ChatBotConversationInteractorFactory(providerProvider);
  }

  public static ChatBotConversationInteractor newInstance(AppRepository provider) {
    return new ChatBotConversationInteractor(provider);
  }
}
