package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.a1;

public abstract class CareFinderMapMembersInjector {
  /**
   * Plain field write; the fragment field must stay package-visible.
   */
  public static void injectViewModelFactory(CareFinderFragment2 instance,
      a1.c viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
