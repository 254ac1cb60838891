/*
 * Gives Dagger ChatBotViewModel objects. Every get() fetches a chat-bot conversation interactor
 * from the stored provider and constructs a new view model around it.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.ChatBotConversationInteractor;

public final class ChatBotViewModelFactory implements Factory<ChatBotViewModel> {
  public final Provider conversationInteractorProvider;

  public ChatBotViewModelFactory(Provider conversationInteractorProvider) {
    this.conversationInteractorProvider = conversationInteractorProvider;
  }

  @Override
  public ChatBotViewModel get() {
    // The provider is untyped, so this cast is where a mismatched binding throws
    // ClassCastException.
    return newInstance((ChatBotConversationInteractor) conversationInteractorProvider.get());
  }

  public static ChatBotViewModelFactory create(Provider conversationInteractorProvider) {
    return new ChatBotViewModelFactory(conversationInteractorProvider);
  }

  public static ChatBotViewModel newInstance(
      ChatBotConversationInteractor conversationInteractor) {
    return new ChatBotViewModel(conversationInteractor);
  }
}
