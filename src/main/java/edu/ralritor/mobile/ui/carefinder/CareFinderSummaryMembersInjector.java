/*
 * Writes the given view model factory into the viewModelFactory field of a
 * ConditionsTreatedListFragment, with no null check.
 */
package edu.ralritor.mobile.ui.carefinder;

import androidx.lifecycle.ViewModelProvider;

public abstract class CareFinderSummaryMembersInjector {
  public static void injectViewModelFactory(ConditionsTreatedListFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
