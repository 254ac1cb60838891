/*
 * Supplies ConversationSymptomViewModel objects to Dagger. The factory stores a provider of the
 * symptom-search interactor, and each get() draws one interactor from it and passes it to a new
 * view model.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomSearchInteractor;

public final class ConversationSymptomViewModelFactory implements Factory<ConversationSymptomViewModel> {
  public final Provider symptomSearchInteractorProvider;

  public ConversationSymptomViewModelFactory(Provider symptomSearchInteractorProvider) {
    this.symptomSearchInteractorProvider = symptomSearchInteractorProvider;
  }

  @Override
  public ConversationSymptomViewModel get() {
    // The cast is needed because the provider is raw; its value must be a SymptomSearchInteractor,
    // or this line throws ClassCastException.
    return newInstance((SymptomSearchInteractor) symptomSearchInteractorProvider.get());
  }

  public static ConversationSymptomViewModelFactory create(Provider symptomSearchInteractorProvider) {
    return new ConversationSymptomViewModelFactory(symptomSearchInteractorProvider);
  }

  public static ConversationSymptomViewModel newInstance(
      SymptomSearchInteractor symptomSearchInteractor) {
    return new ConversationSymptomViewModel(symptomSearchInteractor);
  }
}
