/*
 * Builds AnatomicDetailsViewModel for dependency injection: get() pulls a
 * SymptomCheckerRequestInteractor from the stored provider and passes it to newInstance, which
 * calls the constructor. create() is a static way to wrap a provider, and newInstance serves
 * callers that already hold the interactor.
 */
package edu.ralritor.mobile.ui.symptomcheckernative;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.symptomchecker.SymptomCheckerRequestInteractor;

/**
 * Creates a new AnatomicDetailsViewModel on every get() call.
 */
public final class AnatomicDetailsViewModelFactory implements Factory<AnatomicDetailsViewModel> {
  /**
   * Queried on each get(), so whether two view models share one interactor is up to this provider.
   */
  public final Provider checkerRequestProvider;

  public AnatomicDetailsViewModelFactory(
      Provider checkerRequestProvider) {
    this.checkerRequestProvider = checkerRequestProvider;
  }

  @Override
  public AnatomicDetailsViewModel get() {
    // checkerRequestProvider must give a SymptomCheckerRequestInteractor; other types throw
    // ClassCastException at this cast.
    return newInstance((SymptomCheckerRequestInteractor) checkerRequestProvider.get());
  }

  public static AnatomicDetailsViewModelFactory create(
      Provider checkerRequestProvider) {
    return new AnatomicDetailsViewModelFactory(checkerRequestProvider);
  }

  public static AnatomicDetailsViewModel newInstance(
      SymptomCheckerRequestInteractor checkerRequestProvider) {
    return new AnatomicDetailsViewModel(checkerRequestProvider);
  }
}
