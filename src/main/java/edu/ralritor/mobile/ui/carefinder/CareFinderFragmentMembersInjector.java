package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.a1;

public abstract class CareFinderFragmentMembersInjector {
  /**
   * Direct field write; the fragment field must stay non-private.
   */
  public static void injectViewModelFactory(CareFinderServicesFragment instance,
      a1.c viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
