package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomSearchInteractor;

/**
 * A new ConversationSymptomViewModel is built on every get() call.
 */
public final class SymptomFactory implements Factory<ConversationSymptomViewModel> {
  public final Provider symptomSearchInteractorProvider;

  public SymptomFactory(Provider symptomSearchInteractorProvider) {
    this.symptomSearchInteractorProvider = symptomSearchInteractorProvider;
  }

  @Override
  public ConversationSymptomViewModel get() {
    // The untyped Provider must hand back a SymptomSearchInteractor; a wrong type throws
    // ClassCastException at this cast.
    return newInstance((SymptomSearchInteractor) symptomSearchInteractorProvider.get());
  }

  public static SymptomFactory create(Provider symptomSearchInteractorProvider) {
    return new SymptomFactory(symptomSearchInteractorProvider);
  }

  public static ConversationSymptomViewModel newInstance(
      SymptomSearchInteractor symptomSearchInteractor) {
    return new ConversationSymptomViewModel(symptomSearchInteractor);
  }
}
