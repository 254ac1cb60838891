/*
 * Registers seven ViewModel classes in the shared map, each paired with its factory. Every factory
 * receives lambdas that build a new interactor around repository.get() whenever they run, so
 * nothing is created at registration time. Interactors and view models appear only when a map
 * entry's get() is called. Each factory is cast to a raw Provider because the map's value type is
 * Provider<ViewModel>.
 */
package edu.ralritor.mobile.ui.searchdoctor;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.appointment.AppointmentCreateInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorAppointmentInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorAvailabilityInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorBookingInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorByNpiInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorFavoritesInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorHistoryInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorListInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorLookupInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorQueryInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorRecentInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorSearchInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorSlugInteractor;
import edu.ralritor.mobile.domain.interactor.doctor.DoctorSpecialtiesInteractor;
import edu.ralritor.mobile.domain.interactor.patienttracking.PatientTrackingInteractor;
import edu.ralritor.mobile.domain.repository.AppRepository;
import edu.ralritor.mobile.ui.bookappointment.BookAppointmentViewModelFactory;
import edu.ralritor.mobile.ui.bookappointment.BookAppointmentViewModel;

/**
 * The find-a-doctor and booking ViewModels for the ViewModel map (ViewModelModule), each built by
 * its generated-style factory from interactors over the app repository. DaggerAppComponent calls
 * addViewModels once with its map and repository provider.
 */
public final class DoctorScreensBindings {
  /**
   * Holds only the static addViewModels, so it is never instantiated.
   */
  private DoctorScreensBindings() {}

  /**
   * Suppressed for the raw (Provider) casts: Factory<T> extends Provider<T>, but a
   * Provider<SearchDoctorViewModel> is not a Provider<ViewModel>, so the generic put would
   * otherwise not compile.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static void addViewModels(Map<Class<? extends ViewModel>, Provider<ViewModel>> map,
      Provider<? extends AppRepository> repository) {
    // Map.put replaces an earlier entry for the same class, so if any other code registers one of
    // these keys, whichever put runs last is the one used.
    map.put(SearchDoctorViewModel.class, (Provider) SearchDoctorViewModelFactory.create(
        () -> new DoctorAvailabilityInteractor(repository.get()),
        () -> new DoctorSpecialtiesInteractor(repository.get()),
        () -> new DoctorHistoryInteractor(repository.get()),
        () -> new DoctorListInteractor(repository.get()),
        () -> new DoctorByNpiInteractor(repository.get())));
    map.put(DoctorSpecialityViewModel.class, (Provider) DoctorSpecialityViewModelFactory.create(
        () -> new DoctorRecentInteractor(repository.get()),
        () -> new DoctorFavoritesInteractor(repository.get())));
    map.put(ProviderSearchViewModel.class, (Provider) ProviderSearchViewModelFactory.create(
        () -> new DoctorSearchInteractor(repository.get())));
    map.put(DoctorSearchViewModel.class, (Provider) DoctorSearchViewModelFactory.create(
        () -> new DoctorBookingInteractor(repository.get()),
        () -> new DoctorLookupInteractor(repository.get())));
    // create takes a raw Provider, so the compiler does not check this lambda's result; it must
    // stay a DoctorQueryInteractor to pass the cast in DoctorScheduleViewModelFactory.get().
    map.put(DoctorScheduleViewModel.class, (Provider) DoctorScheduleViewModelFactory.create(
        () -> new DoctorQueryInteractor(repository.get())));
    map.put(FavoriteDoctorViewModel.class, (Provider) FavoriteDoctorViewModelFactory.create(
        () -> new DoctorAppointmentInteractor(repository.get()),
        () -> new DoctorSlugInteractor(repository.get())));
    // Registered here from another package, so it uses the same repository provider as the doctor
    // screens.
    map.put(BookAppointmentViewModel.class, (Provider) BookAppointmentViewModelFactory.create(
        () -> new AppointmentCreateInteractor(repository.get()),
        () -> new PatientTrackingInteractor(repository.get())));
  }
}
