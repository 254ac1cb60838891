/*
 * Dagger factory that builds a LoginViewModel from four interactor providers. The constructor and
 * create only store the providers, and nothing is resolved until get() runs. Each get() call asks
 * every provider once, in constructor order, and passes the results to newInstance, which calls
 * the LoginViewModel constructor directly.
 */
package edu.ralritor.mobile.ui.login;

import dagger.internal.Factory;

import edu.ralritor.mobile.domain.interactor.login.LoginCheckInteractor;
import edu.ralritor.mobile.domain.interactor.login.LoginInteractor;
import edu.ralritor.mobile.domain.interactor.login.LogoutInteractor;
import edu.ralritor.mobile.domain.interactor.servicestatus.ServiceStatusInteractor;

import javax.inject.Provider;

public final class LoginViewModelFactory implements Factory<LoginViewModel> {
  public final Provider<LoginInteractor> loginInteractorProvider;

  /**
   * Despite its name, this supplies a LogoutInteractor, which fills the second constructor slot;
   * newInstance names that slot credentialsInteractor.
   */
  public final Provider<LogoutInteractor> credentialsInteractorProvider;

  /**
   * Supplies the LoginCheckInteractor passed as the third argument.
   */
  public final Provider<LoginCheckInteractor> sessionInteractorProvider;

  public final Provider<ServiceStatusInteractor> serviceStatusInteractorProvider;

  public LoginViewModelFactory(Provider<LoginInteractor> loginInteractorProvider,
      Provider<LogoutInteractor> credentialsInteractorProvider,
      Provider<LoginCheckInteractor> sessionInteractorProvider,
      Provider<ServiceStatusInteractor> serviceStatusInteractorProvider) {
    this.loginInteractorProvider = loginInteractorProvider;
    this.credentialsInteractorProvider = credentialsInteractorProvider;
    this.sessionInteractorProvider = sessionInteractorProvider;
    this.serviceStatusInteractorProvider = serviceStatusInteractorProvider;
  }

  @Override
  public LoginViewModel get() {
    // Returns a new LoginViewModel on every call; whether the interactors inside are shared
    // between calls depends on what each Provider returns.
    return newInstance(loginInteractorProvider.get(), credentialsInteractorProvider.get(), sessionInteractorProvider.get(), serviceStatusInteractorProvider.get());
  }

  public static LoginViewModelFactory create(Provider<LoginInteractor> loginInteractorProvider,
      Provider<LogoutInteractor> credentialsInteractorProvider,
      Provider<LoginCheckInteractor> sessionInteractorProvider,
      Provider<ServiceStatusInteractor> serviceStatusInteractorProvider) {
    return new LoginViewModelFactory(loginInteractorProvider, credentialsInteractorProvider, sessionInteractorProvider, serviceStatusInteractorProvider);
  }

  /**
   * Lets callers build the view model from ready interactors without going through providers.
   */
  public static LoginViewModel newInstance(LoginInteractor loginInteractor,
      LogoutInteractor credentialsInteractor, LoginCheckInteractor sessionInteractor,
      ServiceStatusInteractor serviceStatusInteractor) {
    return new LoginViewModel(loginInteractor, credentialsInteractor, sessionInteractor, serviceStatusInteractor);
  }
}
