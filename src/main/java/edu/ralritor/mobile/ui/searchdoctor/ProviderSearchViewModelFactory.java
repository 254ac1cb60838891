/*
 * Hands ProviderSearchViewModel objects to Dagger. get() pulls a doctor-search interactor from the
 * stored provider and passes it to the view model's constructor.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.doctor.DoctorSearchInteractor;

public final class ProviderSearchViewModelFactory implements Factory<ProviderSearchViewModel> {
  public final Provider interactorProvider;

  public ProviderSearchViewModelFactory(Provider interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ProviderSearchViewModel get() {
    // The cast is needed because the provider is untyped; a provider of another type fails here
    // with ClassCastException.
    return newInstance((DoctorSearchInteractor) interactorProvider.get());
  }

  public static ProviderSearchViewModelFactory create(Provider interactorProvider) {
    return new ProviderSearchViewModelFactory(interactorProvider);
  }

  public static ProviderSearchViewModel newInstance(DoctorSearchInteractor interactor) {
    return new ProviderSearchViewModel(interactor);
  }
}
