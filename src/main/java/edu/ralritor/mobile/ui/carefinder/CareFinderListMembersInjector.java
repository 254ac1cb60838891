package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.a1;

public abstract class CareFinderListMembersInjector {
  /**
   * Direct field assignment into the fragment, with no checks.
   */
  public static void injectViewModelFactory(VisitOptionsFragment instance,
      a1.c viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
