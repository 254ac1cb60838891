/*
 * Dagger factory that turns two untyped providers into DoctorSpecialityViewModel instances. get()
 * pulls one value from each provider, casts them to the recent and favorites interactors, and
 * passes them to the static newInstance, which calls the view model constructor. create() only
 * wraps the constructor, so both entry points end up in the same place.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.doctor.DoctorFavoritesInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorRecentInteractor;

/**
 * Creates a new DoctorSpecialityViewModel on every get() call.
 */
public final class DoctorSpecialityViewModelFactory implements Factory<DoctorSpecialityViewModel> {
  /**
   * A raw Provider, so its element type is checked only by the cast in get(). Its value becomes
   * the first constructor argument.
   */
  public final Provider recentInteractorProvider;

  /**
   * Read second in get(), after recentInteractorProvider. Its value becomes the second constructor
   * argument.
   */
  public final Provider favoritesInteractorProvider;

  public DoctorSpecialityViewModelFactory(Provider recentInteractorProvider,
      Provider favoritesInteractorProvider) {
    this.recentInteractorProvider = recentInteractorProvider;
    this.favoritesInteractorProvider = favoritesInteractorProvider;
  }

  @Override
  public DoctorSpecialityViewModel get() {
    // recentInteractorProvider must give DoctorRecentInteractor and favoritesInteractorProvider
    // DoctorFavoritesInteractor; swapped providers compile but throw ClassCastException here.
    return newInstance((DoctorRecentInteractor) recentInteractorProvider.get(), (DoctorFavoritesInteractor) favoritesInteractorProvider.get());
  }

  public static DoctorSpecialityViewModelFactory create(Provider recentInteractorProvider,
      Provider favoritesInteractorProvider) {
    return new DoctorSpecialityViewModelFactory(recentInteractorProvider, favoritesInteractorProvider);
  }

  /**
   * Builds the view model straight from interactors already at hand, skipping the providers and
   * their casts. The arguments follow the constructor's order, recent first.
   */
  public static DoctorSpecialityViewModel newInstance(DoctorRecentInteractor recentInteractor,
      DoctorFavoritesInteractor favoritesInteractor) {
    return new DoctorSpecialityViewModel(recentInteractor, favoritesInteractor);
  }
}
