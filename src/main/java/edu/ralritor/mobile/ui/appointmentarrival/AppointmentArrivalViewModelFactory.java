/*
 * Creates AppointmentArrivalViewModel from four arrival interactors, each taken from its own
 * provider when get() runs. The fields, the constructor parameters, get() and newInstance all keep
 * the same order: tertiary, notify, secondary, primary. That is also the order in which the view
 * model constructor receives them, so a reordering in one place has to be made in all of them.
 */
package edu.ralritor.mobile.ui.appointmentarrival;

import dagger.internal.Factory;

import javax.inject.Provider;

import edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalNotifyInteractor;
import edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalPrimaryInteractor;
import edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalSecondaryInteractor;
import edu.ralritor.mobile.domain.interactor.appontmentarrival.ArrivalTertiaryInteractor;

public final class AppointmentArrivalViewModelFactory implements Factory<AppointmentArrivalViewModel> {
  /**
   * The numbered names follow argument position. providerProvider feeds the first view model
   * argument and provider4Provider feeds the fourth.
   */
  public final Provider<ArrivalTertiaryInteractor> providerProvider;

  public final Provider<ArrivalNotifyInteractor> provider2Provider;

  public final Provider<ArrivalSecondaryInteractor> provider3Provider;

  public final Provider<ArrivalPrimaryInteractor> provider4Provider;

  public AppointmentArrivalViewModelFactory(
      Provider<ArrivalTertiaryInteractor> providerProvider,
      Provider<ArrivalNotifyInteractor> provider2Provider,
      Provider<ArrivalSecondaryInteractor> provider3Provider,
      Provider<ArrivalPrimaryInteractor> provider4Provider) {
    this.providerProvider = providerProvider;
    this.provider2Provider = provider2Provider;
    this.provider3Provider = provider3Provider;
    this.provider4Provider = provider4Provider;
  }

  @Override
  public AppointmentArrivalViewModel get() {
    // Each call resolves all four providers, left to right, and builds a new view model. Unlike
    // the module factories, this path has no null check.
    return newInstance(providerProvider.get(), provider2Provider.get(), provider3Provider.get(), provider4Provider.get());
  }

  public static AppointmentArrivalViewModelFactory create(
      Provider<ArrivalTertiaryInteractor> providerProvider,
      Provider<ArrivalNotifyInteractor> provider2Provider,
      Provider<ArrivalSecondaryInteractor> provider3Provider,
      Provider<ArrivalPrimaryInteractor> provider4Provider) {
    return new AppointmentArrivalViewModelFactory(providerProvider, provider2Provider, provider3Provider, provider4Provider);
  }

  /**
   * Plain constructor call that needs no providers, for example when the four interactors are
   * built by hand.
   */
  public static AppointmentArrivalViewModel newInstance(
      ArrivalTertiaryInteractor provider, ArrivalNotifyInteractor provider2,
      ArrivalSecondaryInteractor provider3, ArrivalPrimaryInteractor provider4) {
    return new AppointmentArrivalViewModel(provider, provider2, provider3, provider4);
  }
}
