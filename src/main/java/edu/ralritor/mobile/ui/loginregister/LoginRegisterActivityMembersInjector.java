/*
 * Hands a ViewModelProvider.Factory to a LoginRegisterActivity through its setViewModelFactory
 * method rather than by writing a field directly.
 */
package edu.ralritor.mobile.ui.loginregister;

import androidx.lifecycle.ViewModelProvider;

public abstract class LoginRegisterActivityMembersInjector {
  public LoginRegisterActivityMembersInjector() {
  }

  public static void injectViewModelFactory(LoginRegisterActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.setViewModelFactory(viewModelFactory);
  }
}
