/*
 * Creates DoctorScheduleViewModel objects for Dagger. Each get() asks the stored raw provider for
 * a doctor-query interactor and constructs a new view model with it.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.doctor.DoctorQueryInteractor;

public final class DoctorScheduleViewModelFactory implements Factory<DoctorScheduleViewModel> {
  public final Provider doctorRepositoryProvider;

  public DoctorScheduleViewModelFactory(Provider doctorRepositoryProvider) {
    this.doctorRepositoryProvider = doctorRepositoryProvider;
  }

  @Override
  public DoctorScheduleViewModel get() {
    // The untyped provider's value is cast here, so a wrong binding shows up as ClassCastException
    // on get(), not when the factory is made.
    return newInstance((DoctorQueryInteractor) doctorRepositoryProvider.get());
  }

  public static DoctorScheduleViewModelFactory create(Provider doctorRepositoryProvider) {
    return new DoctorScheduleViewModelFactory(doctorRepositoryProvider);
  }

  public static DoctorScheduleViewModel newInstance(DoctorQueryInteractor doctorRepository) {
    return new DoctorScheduleViewModel(doctorRepository);
  }
}
