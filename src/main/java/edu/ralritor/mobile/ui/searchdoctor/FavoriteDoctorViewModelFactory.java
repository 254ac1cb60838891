/*
 * Dagger factory for FavoriteDoctorViewModel. get() draws one value from each of its two raw
 * providers, casts them, and hands them to newInstance, which calls the view model constructor.
 * create() only wraps the constructor, so both construction paths keep the same argument order.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.doctor.DoctorAppointmentInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorSlugInteractor;

/**
 * Each get() returns a new FavoriteDoctorViewModel.
 */
public final class FavoriteDoctorViewModelFactory implements Factory<FavoriteDoctorViewModel> {
  /**
   * Read first in get(). Its value is cast to DoctorAppointmentInteractor and becomes the view
   * model's first constructor argument.
   */
  public final Provider doctorInteractorProvider;

  /**
   * Read second in get(). Its value is cast to DoctorSlugInteractor and becomes the view model's
   * second constructor argument.
   */
  public final Provider specialityInteractorProvider;

  public FavoriteDoctorViewModelFactory(Provider doctorInteractorProvider,
      Provider specialityInteractorProvider) {
    this.doctorInteractorProvider = doctorInteractorProvider;
    this.specialityInteractorProvider = specialityInteractorProvider;
  }

  @Override
  public FavoriteDoctorViewModel get() {
    // doctorInteractorProvider must yield DoctorAppointmentInteractor and
    // specialityInteractorProvider DoctorSlugInteractor; any other type fails this cast when get()
    // runs.
    return newInstance((DoctorAppointmentInteractor) doctorInteractorProvider.get(), (DoctorSlugInteractor) specialityInteractorProvider.get());
  }

  public static FavoriteDoctorViewModelFactory create(Provider doctorInteractorProvider,
      Provider specialityInteractorProvider) {
    return new FavoriteDoctorViewModelFactory(doctorInteractorProvider, specialityInteractorProvider);
  }

  /**
   * Builds the view model directly from interactors, with no provider lookup or cast involved.
   */
  public static FavoriteDoctorViewModel newInstance(DoctorAppointmentInteractor doctorInteractor,
      DoctorSlugInteractor specialityInteractor) {
    return new FavoriteDoctorViewModel(doctorInteractor, specialityInteractor);
  }
}
