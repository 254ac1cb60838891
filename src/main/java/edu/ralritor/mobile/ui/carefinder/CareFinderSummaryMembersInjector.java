package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.a1;

public abstract class CareFinderSummaryMembersInjector {
  /**
   * Writes the factory directly into the fragment, with no null check.
   */
  public static void injectViewModelFactory(CareFinderFragment3 instance,
      a1.c viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
