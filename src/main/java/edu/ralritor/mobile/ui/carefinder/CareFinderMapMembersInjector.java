package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.ViewModelProvider;

public abstract class CareFinderMapMembersInjector {
  /**
   * Plain field write; the fragment field must stay package-visible.
   */
  public static void injectViewModelFactory(CareFinderFragment2 instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
