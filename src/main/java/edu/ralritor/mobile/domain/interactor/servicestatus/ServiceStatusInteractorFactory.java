/*
 * Gives Dagger ServiceStatusInteractor objects, which depend on a ServiceStatusRepository rather
 * than an AppRepository. get() fetches that repository from the provider and hands it to
 * newInstance(), which calls the constructor.
 */
package edu.ralritor.mobile.domain.interactor.servicestatus;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.repository.ServiceStatusRepository;

public final class ServiceStatusInteractorFactory implements Factory<ServiceStatusInteractor> {
  public final javax.inject.Provider<ServiceStatusRepository> providerProvider;

  public ServiceStatusInteractorFactory(javax.inject.Provider<ServiceStatusRepository> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ServiceStatusInteractor get() {
    // Every call constructs a new interactor, and the provider is queried each time.
    return newInstance(providerProvider.get());
  }

  public static ServiceStatusInteractorFactory create(
      javax.inject.Provider<ServiceStatusRepository> providerProvider) {
    return new ServiceStatusInteractorFactory(providerProvider);
  }

  public static ServiceStatusInteractor newInstance(ServiceStatusRepository provider) {
    return new ServiceStatusInteractor(provider);
  }
}
