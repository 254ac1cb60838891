/*
 * Writes the given view model factory into the viewModelFactory field of a
 * CareFinderNeedHelpFragment, with no null check.
 */
package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.ViewModelProvider;

public abstract class CareFinderMapMembersInjector {
  public static void injectViewModelFactory(CareFinderNeedHelpFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
