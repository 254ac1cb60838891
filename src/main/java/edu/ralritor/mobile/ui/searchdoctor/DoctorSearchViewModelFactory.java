package edu.ralritor.mobile.ui.searchdoctor;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.doctor.DoctorBookingInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorLookupInteractor;

/**
 * Produces a new SearchDoctorViewModel2 on each get(); nothing is cached here.
 */
public final class DoctorListFactory implements Factory<SearchDoctorViewModel2> {
  public final Provider doctorBookingInteractorProvider;

  public final Provider doctorLookupInteractorProvider;

  public DoctorListFactory(Provider doctorBookingInteractorProvider,
      Provider doctorLookupInteractorProvider) {
    this.doctorBookingInteractorProvider = doctorBookingInteractorProvider;
    this.doctorLookupInteractorProvider = doctorLookupInteractorProvider;
  }

  @Override
  public SearchDoctorViewModel2 get() {
    // The booking provider is read before the lookup one; each must return its cast type or get()
    // throws ClassCastException.
    return newInstance((DoctorBookingInteractor) doctorBookingInteractorProvider.get(), (DoctorLookupInteractor) doctorLookupInteractorProvider.get());
  }

  public static DoctorListFactory create(Provider doctorBookingInteractorProvider,
      Provider doctorLookupInteractorProvider) {
    return new DoctorListFactory(doctorBookingInteractorProvider, doctorLookupInteractorProvider);
  }

  /**
   * Static path that skips providers and builds the view model from interactors already at hand.
   */
  public static SearchDoctorViewModel2 newInstance(DoctorBookingInteractor doctorBookingInteractor,
      DoctorLookupInteractor doctorLookupInteractor) {
    return new SearchDoctorViewModel2(doctorBookingInteractor, doctorLookupInteractor);
  }
}
