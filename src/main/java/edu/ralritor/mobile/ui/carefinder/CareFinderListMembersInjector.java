/*
 * Writes the given view model factory into the viewModelFactory field of a VisitOptionsFragment,
 * with no null check.
 */
package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.ViewModelProvider;

public abstract class CareFinderListMembersInjector {
  public static void injectViewModelFactory(VisitOptionsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
