package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerRequestInteractor;

/**
 * Creates a new AnatomicDetailsViewModel on every get() call.
 */
public final class SymptomProfileFactory implements Factory<AnatomicDetailsViewModel> {
  public final Provider checkerRequestProvider;

  public SymptomProfileFactory(
      Provider checkerRequestProvider) {
    this.checkerRequestProvider = checkerRequestProvider;
  }

  @Override
  public AnatomicDetailsViewModel get() {
    // checkerRequestProvider must give a SymptomCheckerRequestInteractor; other types throw
    // ClassCastException at this cast.
    return newInstance((SymptomCheckerRequestInteractor) checkerRequestProvider.get());
  }

  public static SymptomProfileFactory create(
      Provider checkerRequestProvider) {
    return new SymptomProfileFactory(checkerRequestProvider);
  }

  public static AnatomicDetailsViewModel newInstance(
      SymptomCheckerRequestInteractor checkerRequestProvider) {
    return new AnatomicDetailsViewModel(checkerRequestProvider);
  }
}
