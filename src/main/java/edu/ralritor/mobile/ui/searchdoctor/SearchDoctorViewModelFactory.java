/*
 * Builds SearchDoctorViewModel objects for Dagger from five providers: the availability,
 * specialties, history, list and by-NPI doctor interactors. The constructor and create() only
 * store the providers. Every get() requests one value from each provider, casts it to its
 * interactor type and hands the five to newInstance in constructor order. The providers are
 * untyped, so the compiler cannot check that each one supplies its stated type.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.doctor.DoctorAvailabilityInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorByNpiInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorHistoryInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorListInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorSpecialtiesInteractor;

import javax.inject.Provider;

public final class SearchDoctorViewModelFactory implements Factory<SearchDoctorViewModel> {
  /**
   * This field is untyped, so the matching cast in get() is the only check that it yields a
   * DoctorAvailabilityInteractor.
   */
  public final Provider doctorAvailabilityInteractorProvider;

  public final Provider doctorSpecialtiesInteractorProvider;

  public final Provider doctorHistoryInteractorProvider;

  public final Provider doctorListInteractorProvider;

  public final Provider doctorByNpiInteractorProvider;

  /**
   * The providers are stored without being called, so building the factory creates no interactor.
   */
  public SearchDoctorViewModelFactory(Provider doctorAvailabilityInteractorProvider,
      Provider doctorSpecialtiesInteractorProvider,
      Provider doctorHistoryInteractorProvider, Provider doctorListInteractorProvider,
      Provider doctorByNpiInteractorProvider) {
    this.doctorAvailabilityInteractorProvider = doctorAvailabilityInteractorProvider;
    this.doctorSpecialtiesInteractorProvider = doctorSpecialtiesInteractorProvider;
    this.doctorHistoryInteractorProvider = doctorHistoryInteractorProvider;
    this.doctorListInteractorProvider = doctorListInteractorProvider;
    this.doctorByNpiInteractorProvider = doctorByNpiInteractorProvider;
  }

  @Override
  public SearchDoctorViewModel get() {
    // Each cast pairs with the provider in the same position. Two providers swapped at create()
    // throw ClassCastException here on the first get().
    return newInstance((DoctorAvailabilityInteractor) doctorAvailabilityInteractorProvider.get(), (DoctorSpecialtiesInteractor) doctorSpecialtiesInteractorProvider.get(), (DoctorHistoryInteractor) doctorHistoryInteractorProvider.get(), (DoctorListInteractor) doctorListInteractorProvider.get(), (DoctorByNpiInteractor) doctorByNpiInteractorProvider.get());
  }

  public static SearchDoctorViewModelFactory create(
      Provider doctorAvailabilityInteractorProvider,
      Provider doctorSpecialtiesInteractorProvider,
      Provider doctorHistoryInteractorProvider, Provider doctorListInteractorProvider,
      Provider doctorByNpiInteractorProvider) {
    return new SearchDoctorViewModelFactory(doctorAvailabilityInteractorProvider, doctorSpecialtiesInteractorProvider, doctorHistoryInteractorProvider, doctorListInteractorProvider, doctorByNpiInteractorProvider);
  }

  /**
   * The parameters all have distinct types, so a wrong argument order here fails to compile,
   * unlike the casts in get().
   */
  public static SearchDoctorViewModel newInstance(DoctorAvailabilityInteractor doctorAvailabilityInteractor,
      DoctorSpecialtiesInteractor doctorSpecialtiesInteractor,
      DoctorHistoryInteractor doctorHistoryInteractor,
      DoctorListInteractor doctorListInteractor, DoctorByNpiInteractor doctorByNpiInteractor) {
    return new SearchDoctorViewModel(doctorAvailabilityInteractor, doctorSpecialtiesInteractor, doctorHistoryInteractor, doctorListInteractor, doctorByNpiInteractor);
  }
}
