/*
 * Dagger-style factory that builds a DoctorSearchViewModel from a booking interactor and a lookup
 * interactor, each pulled from its own Provider. The create method only stores the two providers.
 * get asks each provider for an interactor and passes both to newInstance, which calls the
 * constructor.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.doctor.DoctorBookingInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorLookupInteractor;

/**
 * Produces a new DoctorSearchViewModel on each get(); nothing is cached here.
 */
public final class DoctorSearchViewModelFactory implements Factory<DoctorSearchViewModel> {
  /**
   * Raw, untyped Provider, so no compile-time check ties it to DoctorBookingInteractor; get does
   * the cast.
   */
  public final Provider doctorBookingInteractorProvider;

  public final Provider doctorLookupInteractorProvider;

  public DoctorSearchViewModelFactory(Provider doctorBookingInteractorProvider,
      Provider doctorLookupInteractorProvider) {
    this.doctorBookingInteractorProvider = doctorBookingInteractorProvider;
    this.doctorLookupInteractorProvider = doctorLookupInteractorProvider;
  }

  @Override
  public DoctorSearchViewModel get() {
    // Both providers are queried on every call, in this argument order. A provider returning the
    // wrong type fails here with ClassCastException, not at construction.
    return newInstance((DoctorBookingInteractor) doctorBookingInteractorProvider.get(), (DoctorLookupInteractor) doctorLookupInteractorProvider.get());
  }

  /**
   * No interactor is requested here. Providers are only invoked later, inside get.
   */
  public static DoctorSearchViewModelFactory create(Provider doctorBookingInteractorProvider,
      Provider doctorLookupInteractorProvider) {
    return new DoctorSearchViewModelFactory(doctorBookingInteractorProvider, doctorLookupInteractorProvider);
  }

  /**
   * Bypasses the providers entirely, so callers holding ready interactors can build the view model
   * directly.
   */
  public static DoctorSearchViewModel newInstance(DoctorBookingInteractor doctorBookingInteractor,
      DoctorLookupInteractor doctorLookupInteractor) {
    return new DoctorSearchViewModel(doctorBookingInteractor, doctorLookupInteractor);
  }
}
