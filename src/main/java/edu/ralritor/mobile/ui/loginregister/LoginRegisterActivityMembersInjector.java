package edu.ralritor.mobile.ui.loginregister;

import androidx.lifecycle.a1;

public abstract class LoginRegisterActivityMembersInjector {
  public LoginRegisterActivityMembersInjector() {
  }

  /**
   * Overwrites the activity's viewModelFactory field with no null check.
   */
  public static void injectViewModelFactory(LoginRegisterActivity instance,
      a1.c viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
